/*
 * Wraps the IronSource LevelPlay rewarded video unit in the app's AdProvider contract. Each
 * instance installs itself as the SDK's single rewarded listener when it is built, so only the
 * most recent instance receives events. load moves state to LOADING, starts a timeout and requests
 * an ad on the UI thread. The listener callbacks cancel that timeout, set LOADED or FAILED and
 * report elapsed time. rewardGranted is cleared when an ad opens, set on reward and read at close,
 * where a close without a reward is reported after a delay.
 */
package ads.ironsource

import ad.core.AdCallback
import ad.core.AdProvider
import ad.core.AdState
import ad.event.AdManager
import ads.util.Logger
import ads.util.runOnUiThread
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener
import decoder.StringDecoder

class RewardedVideoAdapter : AdProvider(), LevelPlayRewardedVideoListener {

    /**
     * Decides the first argument of onClosed; public so notifyClosed can read it at the time it
     * runs.
     */
    @JvmField var rewardGranted = false

    init {
        IronSource.setLevelPlayRewardedVideoListener(this)
    }

    companion object {
        fun loadRewardedVideo() = IronSource.loadRewardedVideo()
        /**
         * Reads rewardGranted when it runs, not when it is posted, so a reward that arrives during
         * the delay is reported as true.
         */
        fun notifyClosed(adapter: RewardedVideoAdapter) {
            adapter.callback?.onClosed(adapter.rewardGranted, StringDecoder.decode("", ""))
        }
    }

    /**
     * Unit and callback are replaced before the state check, so even the two logging branches send
     * later SDK events to the new callback.
     */
    override fun load(unitId: String?, callback: AdCallback?) {
        this.unitId = unitId
        this.callback = callback
        when {
            // isReady also sets state to LOADED as a side effect.
            isReady() -> {
                val msg = StringDecoder.decode("", "")
                Logger.log(Logger.TAG, msg)
            }
            state == AdState.LOADING -> {
                val msg = StringDecoder.decode("", "")
                Logger.log(Logger.TAG, msg)
            }
            else -> {
                // The timeout is cancelled by every SDK outcome callback and by the no-activity
                // branch below.
                startTimeoutOnUiThread()
                state = AdState.LOADING
                loadStartTime = System.currentTimeMillis()
                // The activity is only checked for presence, because the SDK load call takes no
                // arguments.
                val act = AdManager.activityRef.get()
                if (act != null) {
                    runOnUiThread(Companion::loadRewardedVideo)
                    this.callback?.onAdRequested()
                } else {
                    cancelTimeout()
                    state = AdState.IDLE
                    // Resetting to IDLE lets the next load call try again instead of seeing
                    // LOADING.
                    this.callback?.onFailed(999999, StringDecoder.decode("", ""))
                }
            }
        }
    }

    override fun show(placement: String) {
        if (isReady()) {
            IronSource.showRewardedVideo()
        } else {
            // Failing here leaves state unchanged.
            callback?.onFailed(999999, StringDecoder.decode("", ""))
        }
    }

    /**
     * Calls load with the current unit and callback, so it either only logs or starts a fresh
     * request.
     */
    override fun destroy() = load(unitId, callback)

    override fun isReady(): Boolean {
        val isAvailable = IronSource.isRewardedVideoAvailable()
        // A false result leaves state as it was, so a stale LOADED is not cleared here.
        if (isAvailable) state = AdState.LOADED
        return isAvailable
    }

//    Listener section

    override fun onAdAvailable(adInfo: AdInfo?) {
        cancelTimeout()
        state = AdState.LOADED
        // Elapsed milliseconds since loadStartTime are converted by roundSeconds.
        callback?.onLoaded(this, AdProvider.roundSeconds(System.currentTimeMillis() - loadStartTime))
    }

    override fun onAdUnavailable() {
        cancelTimeout()
        state = AdState.FAILED
        callback?.onFailed(999999, StringDecoder.decode("", ""), AdProvider.roundSeconds(System.currentTimeMillis() - loadStartTime))
    }

    override fun onAdOpened(adInfo: AdInfo?) {
        rewardGranted = false
        cancelTimeout()
        callback?.onShown(StringDecoder.decode("", ""))
        // Restarts the timer at open, so the next availability is timed from here if load is not
        // called again.
        loadStartTime = System.currentTimeMillis()
    }

    override fun onAdShowFailed(error: IronSourceError?, adInfo: AdInfo?) {
        cancelTimeout()
        state = AdState.FAILED
        // Passes the SDK's code and message, either of which may be null, with no elapsed time.
        callback?.onFailed(error?.errorCode, error?.errorMessage)
    }

    override fun onAdClicked(placement: Placement?, adInfo: AdInfo?) {
        callback?.onClicked(StringDecoder.decode("", ""))
    }

    override fun onAdRewarded(placement: Placement?, adInfo: AdInfo?) {
        val msg = StringDecoder.decode("", "")
        Logger.log(Logger.TAG, msg)
        rewardGranted = true
        callback?.onAdRewarded(StringDecoder.decode("", ""))
    }

    override fun onAdClosed(adInfo: AdInfo?) {
        cancelTimeout()
        if (rewardGranted) {
            // The reward has already arrived, so the close is reported at once.
            callback?.onClosed(true, StringDecoder.decode("", ""))
        } else {
            // Not rewarded yet: report the close after a short delay
            AdManager.handler.postDelayed({
                // Runs 300 ms later on AdManager's handler, and reports true if onAdRewarded
                // arrived within that window.
                notifyClosed(this)
            }, 300L)
        }
    }
}
