package ad.core

import ad.event.AdKeys
import ad.event.AdManager
import decoder.StringDecoder
import ads.util.AdEvent
import ads.util.AnalyticsHelper
import ads.util.Logger
import ads.util.PrefsStore
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class AdEventReporter(val tag: String, val slot: AdSlot, val callback: AdCallback?) : AdCallback {

    override fun onAdRequested(s: String?) {
        Logger.log(tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", ""))
        if (callback != null) {
            callback.onAdRequested(slot.unitId)
        }
        if (StringDecoder.decode("", "") == slot.unitId) {
            val n = PrefsStore.getInstance().getInt(PrefsStore.requestCountKey) + 1
            PrefsStore.getInstance().putInt(n, PrefsStore.requestCountKey)
            Logger.log(StringDecoder.decode("", "") + n)
        }
        if (StringDecoder.decode("", "") == slot.adType || StringDecoder.decode("", "") == slot.adType) {
            AdManager.scheduleDismiss()
        }
    }

    override fun onLoaded(provider: AdProvider?, price: Float?) {
        Logger.log(Logger.TAG, tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", "") + price + StringDecoder.decode("", ""))
        slot.price = 0.0
        slot.provider = provider
        if (callback != null) {
            callback.onLoaded(provider, price)
        }
        if (slot.loading && !slot.timedOut) {
            slot.unitId = slot.unitId
        }
    }

    override fun onFailed(code: Int?, msg: String?, price: Float?) {
        Logger.log(tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", "") + code + StringDecoder.decode("", "") + msg)
        if (slot.loading) {
            when (slot.unitId) {
                StringDecoder.decode("", "") -> {
                    AdManager.callback?.onBannerShowFail(msg)
                    AdManager.scheduleDismiss()
                }
                StringDecoder.decode("", "") -> {
                    AdManager.callback?.onRewardVideoShowFail(msg, AdKeys.indexOfKey(slot.adType))
                    AdManager.scheduleDismiss()
                    AnalyticsHelper.trackTypedEventWithPriority(AdEvent.OPEN, 0f, 999999, msg)
                }
                StringDecoder.decode("", "") -> {
                    AdManager.callback?.onInterstitialShowFail(msg, AdKeys.indexOfKey(slot.adType))
                    AdManager.scheduleDismiss()
                    AnalyticsHelper.trackStateEvent(AdEvent.OPEN, 0f, 999999, msg)
                }
            }
            slot.stopLoading()
        }
        if (StringDecoder.decode("", "") != slot.adType) {
            slot.price = (slot.price + 1).toDouble()
            // Exponential backoff: 2^n seconds, capped at 2^6
            val delay = TimeUnit.SECONDS.toMillis(2.0.pow(Math.min(6.0, slot.price)).toLong())
            Logger.log(tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", "") + slot.price + StringDecoder.decode("", "") + delay + ' ')
            AdManager.handler.postDelayed(Runnable { releaseSlot(slot) }, delay)
        }
        slot.cancelTimeout()
        if (callback != null) {
            callback.onFailed(code, msg, price)
        }
    }

    override fun onFailed(code: Int?, msg: String?, extra: String?) {
        Logger.log(Logger.TAG, tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", "") + code + StringDecoder.decode("", "") + msg)
        if (slot.timeoutTimer != null) {
            slot.timeoutTimer!!.cancel()
        }
        if (slot.provider != null) {
            slot.provider!!.destroy()
        }
        if (callback != null) {
            callback.onFailed(code, msg, slot.unitId)
        }
    }

    override fun onShown(adType: String?) {
        Logger.log(Logger.TAG, tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", ""))
        if (callback != null) {
            callback.onShown(slot.unitId)
        }
    }

    override fun onClicked(adPlatform: String?) {
        Logger.log(Logger.TAG, tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", ""))
        if (callback != null) {
            callback.onClicked(slot.unitId)
        }
    }

    override fun onClosed(isEnd: Boolean, reserved: String?) {
        Logger.log(Logger.TAG, tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", ""))
        if (slot.timeoutTimer != null) {
            slot.timeoutTimer!!.cancel()
        }
        if (slot.provider != null) {
            slot.provider!!.destroy()
        }
        if (callback != null) {
            callback.onClosed(isEnd, slot.unitId)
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
