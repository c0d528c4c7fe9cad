/*
 * Relays ad lifecycle events for one AdSlot to an optional wrapped AdCallback, logging each event
 * with the tag, slot type and provider unit id. Each event also updates shared slot state: a load
 * stores the provider and clears the failure count, and a failure while loading reports a show
 * failure to AdManager.callback and stops loading. For slot types other than one excluded type, a
 * failure also schedules provider release on AdManager.handler after an exponential delay. Closing
 * and the three-argument failure cancel the slot's timer and destroy its provider. Where a type
 * string is forwarded, it is slot.unitId rather than the argument received.
 */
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

/**
 * Holds no state of its own; everything it changes lives on the shared slot, so other users of the
 * same AdSlot see these changes.
 */
class AdEventReporter(val tag: String, val slot: AdSlot, val callback: AdCallback?) : AdCallback {

    override fun onAdRequested(adType: String?) {
        Logger.log(tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", ""))
        if (callback != null) {
            callback.onAdRequested(slot.unitId)
        }
        if (StringDecoder.decode("", "") == slot.unitId) {
            // Keeps a persistent request counter in PrefsStore, counted only when the unit id
            // matches one value; it starts at 1 when nothing is stored yet.
            val n = PrefsStore.getInstance().getInt(PrefsStore.requestCountKey) + 1
            PrefsStore.getInstance().putInt(n, PrefsStore.requestCountKey)
            Logger.log(StringDecoder.decode("", "") + n)
        }
        if (StringDecoder.decode("", "") == slot.adType || StringDecoder.decode("", "") == slot.adType) {
            AdManager.scheduleDismiss()
        }
    }

    override fun onLoaded(provider: AdProvider?, latency: Float?) {
        Logger.log(Logger.TAG, tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", "") + latency + StringDecoder.decode("", ""))
        // Clearing the count makes the next failure start the backoff at 2 seconds again.
        slot.failCount = 0.0
        slot.provider = provider
        if (callback != null) {
            callback.onLoaded(provider, latency)
        }
        if (slot.loading && !slot.timedOut) {
            slot.unitId = slot.unitId
        }
    }

    override fun onFailed(code: Int?, msg: String?, latency: Float?) {
        Logger.log(tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", "") + code + StringDecoder.decode("", "") + msg)
        // Only a failure during an active load reaches AdManager.callback; the index passed is the
        // slot type's position in AdKeys.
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
            // Stops loading after the show-failure report, so a later failure on the same slot
            // skips this block.
            slot.stopLoading()
        }
        // failCount is a Double and grows by 1 per failure. With failCount 1 the delay is 2000 ms,
        // with 3 it is 8000 ms, and from 6 upward it stays at 64000 ms.
        if (StringDecoder.decode("", "") != slot.adType) {
            slot.failCount = slot.failCount + 1
            // Exponential backoff: 2^n seconds, capped at 2^6
            val delay = TimeUnit.SECONDS.toMillis(2.0.pow(Math.min(6.0, slot.failCount)).toLong())
            Logger.log(tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", "") + slot.failCount + StringDecoder.decode("", "") + delay + ' ')
            // Release runs later on the handler thread. The slot is captured by reference, so it
            // destroys whatever provider the slot holds at that moment.
            AdManager.handler.postDelayed(Runnable { releaseSlot(slot) }, delay)
        }
        // Runs for every failure, whether or not the slot was loading.
        slot.cancelTimeout()
        if (callback != null) {
            callback.onFailed(code, msg, latency)
        }
    }

    /**
     * Cancels the timer and destroys the provider at once, with no retry delay or change to the
     * failure count.
     */
    override fun onFailed(code: Int?, msg: String?, adType: String?) {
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

    override fun onClicked(adType: String?) {
        Logger.log(Logger.TAG, tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", ""))
        if (callback != null) {
            callback.onClicked(slot.unitId)
        }
    }

    /**
     * Follows the same teardown order: the timer is stopped before the provider is destroyed, and
     * the wrapped callback hears of the close last.
     */
    override fun onClosed(completed: Boolean, adType: String?) {
        Logger.log(Logger.TAG, tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", ""))
        if (slot.timeoutTimer != null) {
            slot.timeoutTimer!!.cancel()
        }
        if (slot.provider != null) {
            slot.provider!!.destroy()
        }
        if (callback != null) {
            callback.onClosed(completed, slot.unitId)
        }
    }

    override fun onAdRewarded(adType: String?) {
        Logger.log(Logger.TAG, tag + ' ' + slot.adType + ' ' + slot.provider?.unitId + StringDecoder.decode("", ""))
        if (callback != null) {
            callback.onAdRewarded(slot.unitId)
        }
    }

    companion object {

        /**
         * A static function that the delayed Runnable can call. It does nothing when the slot has
         * no provider.
         */
        @JvmStatic
        fun releaseSlot(slot: AdSlot) {
            if (slot.provider != null) {
                slot.provider!!.destroy()
            }
        }
    }
}
