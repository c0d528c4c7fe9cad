/*
 * Loads and shows IronSource interstitials and turns the SDK's interstitial listener events into
 * AdCallback calls. Each instance registers itself as that listener when it is constructed.
 * Loading and showing go through static IronSource calls, and results come back through the
 * overrides below. Readiness is taken from the SDK itself rather than from a local flag. Each
 * result callback cancels the timeout that load started and updates the state.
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
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener
import decoder.StringDecoder

class InterstitialAd : AdProvider(), LevelPlayInterstitialListener {

    init {
        IronSource.setLevelPlayInterstitialListener(this)
    }

    override fun load(unitId: String?, callback: AdCallback?) {
        this.unitId = unitId
        this.callback = callback

        // Skips loading when the SDK already holds a ready ad; in that case isReady also sets the
        // state to LOADED.
        if (isReady()) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }

        if (state == AdState.LOADING) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            return
        }

        startTimeoutOnUiThread()
        state = AdState.LOADING
        loadStartTime = System.currentTimeMillis()

        val activity = AdManager.activityRef.get()
        // Without a live activity the request is dropped: the timeout is cancelled, the state goes
        // back to IDLE and the failure is reported with code 999999.
        if (activity == null) {
            cancelTimeout()
            state = AdState.IDLE
            this.callback?.onFailed(999999, StringDecoder.decode("", ""))
            return
        }

        runOnUiThread { IronSource.loadInterstitial() }
        this.callback?.onAdRequested()
    }

    override fun show(unitId: String) {
        // Shows only an ad the SDK reports as ready. Otherwise it reports failure with the same
        // 999999 code and never calls the SDK.
        if (!isReady()) {
            callback?.onFailed(999999, StringDecoder.decode("", ""))
            return
        }

        IronSource.showInterstitial()
    }

    override fun destroy() {
        load(unitId, callback)
    }

    override fun isReady(): Boolean {
        val ready = IronSource.isInterstitialReady()
        if (ready) state = AdState.LOADED
        return ready
    }

    // LevelPlayInterstitialListener
    override fun onAdClicked(adInfo: AdInfo?) {
        callback?.onClicked(StringDecoder.decode("", ""))
    }

    /**
     * Closing ends the cycle. The state returns to IDLE, so the next load call requests a new ad.
     */
    override fun onAdClosed(adInfo: AdInfo?) {
        cancelTimeout()
        state = AdState.IDLE
        callback?.onClosed(true, StringDecoder.decode("", ""))
    }

    override fun onAdLoadFailed(error: IronSourceError?) {
        cancelTimeout()
        state = AdState.IDLE
        // Load failures carry the rounded load duration; show failures below do not.
        callback?.onFailed(error?.errorCode, error?.errorMessage, AdProvider.roundSeconds(System.currentTimeMillis() - loadStartTime))
    }

    override fun onAdOpened(adInfo: AdInfo?) {
        cancelTimeout()
    }

    override fun onAdReady(adInfo: AdInfo?) {
        cancelTimeout()
        state = AdState.LOADED
        // Reports the elapsed milliseconds since load started, passed through roundSeconds.
        callback?.onLoaded(this, AdProvider.roundSeconds(System.currentTimeMillis() - loadStartTime))
    }

    override fun onAdShowFailed(error: IronSourceError?, adInfo: AdInfo?) {
        cancelTimeout()
        state = AdState.IDLE
        callback?.onFailed(error?.errorCode, error?.errorMessage)
    }

    override fun onAdShowSucceeded(adInfo: AdInfo?) {
        cancelTimeout()
        callback?.onShown(StringDecoder.decode("", ""))
    }
}
