package ads.ironsource

import ad.core.AdCallback
import ad.core.AdProvider
import ad.core.AdState
import ad.core.BaseAdProvider
import ad.event.AdManager
import ads.util.Logger
import ads.util.ThreadUtils
import android.os.Handler
import android.os.Looper
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener
import network.StringDecoder

class RewardedVideoAdapter : BaseAdProvider(), LevelPlayRewardedVideoListener {

    @JvmField var rewardGranted = false

    init {
        IronSource.setLevelPlayRewardedVideoListener(this)
    }

    companion object {
        fun loadRewardedVideo() = IronSource.loadRewardedVideo()
        fun notifyRetry(parent: RewardedVideoAdapter) {
            parent.getCallback()?.onClosed(parent.rewardGranted, StringDecoder.decode("", ""))
        }
    }

    override fun loadAd(unitId: String?, callback: AdCallback?) {
        this.unitId = unitId
        this.callback = callback
        when {
            isAdAvailable() -> {
                val msg = StringDecoder.decode("", "")
                Logger.log(Logger.TAG, msg)
            }
            state == AdState.LOADING -> {
                val msg = StringDecoder.decode("", "")
                Logger.log(Logger.TAG, msg)
            }
            else -> {
                startTimeoutOnUiThread()
                state = AdState.LOADING
                loadStartTime = System.currentTimeMillis()
                val act = AdManager.activityRef.get()
                if (act != null) {
                    ThreadUtils.runOnUiThread(Companion::loadRewardedVideo)
                    this.callback?.onReady()
                } else {
                    cancelTimeout()
                    this.callback?.onFailed(999999, StringDecoder.decode("", ""))
                }
            }
        }
    }

    override fun showAd(placement: String) {
        if (isAdAvailable()) {
            IronSource.showRewardedVideo()
        } else {
            getCallback()?.onFailed(999999, StringDecoder.decode("", ""))
        }
    }

    override fun reloadAd() = loadAd(unitId, callback)

    override fun isAdAvailable(): Boolean {
        val isAvailable = IronSource.isRewardedVideoAvailable()
        if (isAvailable) state = AdState.LOADED
        return isAvailable
    }

//    Listener section

    override fun onAdAvailable(adInfo: AdInfo?) {
        cancelTimeout()
        state = AdState.LOADED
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
        callback?.onOpened(StringDecoder.decode("", ""))
        loadStartTime = System.currentTimeMillis()
    }

    override fun onAdShowFailed(error: IronSourceError?, p1: AdInfo?) {
        cancelTimeout()
        state = AdState.FAILED
        getCallback()?.onFailed(error?.errorCode, error?.errorMessage)
    }

    override fun onAdClicked(placement: Placement?, adInfo: AdInfo?) {
        callback?.onClicked(StringDecoder.decode("", ""))
    }

    override fun onAdRewarded(placement: Placement?, adInfo: AdInfo?) {
        val msg = StringDecoder.decode("", "")
        Logger.log(Logger.TAG, msg)
        rewardGranted = true
        callback?.onRewarded(StringDecoder.decode("", ""))
    }

    override fun onAdClosed(adInfo: AdInfo?) {
        cancelTimeout()
        if (rewardGranted) {
            callback?.onClosed(true, StringDecoder.decode("", ""))
        } else {
            // Not rewarded yet: report the close after a short delay
            Handler(Looper.getMainLooper()).postDelayed({
                notifyRetry(this)
            }, 300L)
        }
    }
}
