package ad.core

import ad.event.AdEventCallback
import ad.event.AdKeys
import ad.event.AdManager
import ad.text.StringDecoder
import ads.util.AdRequest2
import ads.util.AnalyticsHelper
import ads.util.Logger
import ads.util.MainHandler
import ads.util.PrefsStore
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class AdEventReporter(val tag: String, val slot: AdSlot, callback: AdEventCallback?) : AdCallback {
    val callback: AdCallback? = callback

    override fun onAdRequested(s: String?) {
        Logger.log(tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", ""))
        if (callback != null) {
            callback.onAdRequested(slot.unitId)
        }
        if (StringDecoder.decode("", "") == slot.unitId) {
            val n = PrefsStore.getInstance().getInt(PrefsStore.keyFirst) + 1
            PrefsStore.getInstance().putInt(n, PrefsStore.keyFirst)
            Logger.log(StringDecoder.decode("", "") + n)
        }
        if (StringDecoder.decode("", "") == slot.adType || StringDecoder.decode("", "") == slot.adType) {
            AdManager.scheduleDismiss()
        }
    }

    override fun onAdLoaded(provider: AdProvider?, price: Float?) {
        Logger.log(Logger.TAG, tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", "") + price + StringDecoder.decode("", ""))
        slot.setPrice(0.0)
        slot.setProvider(provider)
        if (callback != null) {
            callback.onAdLoaded(provider, price)
        }
        if (slot.isLoading() && !slot.isTimedOut()) {
            slot.setUnitId(slot.unitId)
        }
    }

    override fun onAdFailedWithPrice(code: Int?, msg: String?, price: Float?) {
        Logger.log(tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", "") + code + StringDecoder.decode("", "") + msg)
        if (slot.isLoading()) {
            when (slot.unitId) {
                StringDecoder.decode("", "") -> {
                    AdManager.callback?.onBannerShowFail(msg)
                    AdManager.scheduleDismiss()
                }
                StringDecoder.decode("", "") -> {
                    AdManager.callback?.onRewardVideoShowFail(msg, AdKeys.indexOfKey(slot.adType))
                    AdManager.scheduleDismiss()
                    AnalyticsHelper.trackTypedEventWithPriority(AdRequest2.requestSix, 0f, 999999, msg)
                }
                StringDecoder.decode("", "") -> {
                    AdManager.callback?.onInterstitialShowFail(msg, AdKeys.indexOfKey(slot.adType))
                    AdManager.scheduleDismiss()
                    AnalyticsHelper.trackTypedEventWithDefaults(AdRequest2.requestSix, 0f, 999999, msg)
                }
            }
            slot.stopLoading()
        }
        if (StringDecoder.decode("", "") != slot.adType) {
            slot.setPrice((slot.getPrice() + 1).toDouble())
            // Exponential backoff: 2^n seconds, capped at 2^6
            val delay = TimeUnit.SECONDS.toMillis(2.0.pow(Math.min(6.0, slot.getPrice())).toLong())
            Logger.log(tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", "") + slot.getPrice() + StringDecoder.decode("", "") + delay + ' ')
            MainHandler.handler.postDelayed(Runnable { releaseSlot(slot) }, delay)
        }
        slot.cancelTimeout()
        if (callback != null) {
            callback.onAdFailedWithPrice(code, msg)
        }
    }

    override fun onAdFailed(code: Int?, msg: String?, extra: String?) {
        Logger.log(Logger.TAG, tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", "") + code + StringDecoder.decode("", "") + msg)
        if (slot.timeoutTimer != null) {
            slot.timeoutTimer!!.cancel()
        }
        if (slot.provider != null) {
            slot.provider!!.destroy()
        }
        if (callback != null) {
            callback.onAdFailed(extra = slot.unitId)
        }
    }

    override fun onAdShown() {
        Logger.log(Logger.TAG, tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", ""))
        if (callback != null) {
            callback.onAdShown()
        }
    }

    override fun onAdClicked(adPlatform: String?) {
        Logger.log(Logger.TAG, tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", ""))
        if (callback != null) {
            callback.onAdClicked(slot.unitId)
        }
    }

    override fun onAdClosed(isEnd: Boolean, reserved: String?) {
        Logger.log(Logger.TAG, tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", ""))
        if (slot.timeoutTimer != null) {
            slot.timeoutTimer!!.cancel()
        }
        if (slot.provider != null) {
            slot.provider!!.destroy()
        }
        if (callback != null) {
            callback.onAdClosed(isEnd, slot.unitId)
        }
    }

    override fun onAdRewarded(s: String?) {
        Logger.log(Logger.TAG, tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", ""))
        if (callback != null) {
            callback.onAdRewarded(slot.unitId)
        }
    }

    companion object {

        @JvmStatic
        fun releaseSlot(slot: AdSlot) {
            if (slot.provider != null) {
                slot.provider!!.destroy()
            }
        }
    }
}
