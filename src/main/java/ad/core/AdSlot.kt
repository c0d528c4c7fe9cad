/*
 * Represents one ad placement: load resolves the configured business to a network in
 * AdDispatcher.businessSdks, takes that network's provider for adType and loads it with an
 * AdEventReporter wrapping the caller's callback. Assigning unitId later either shows a ready
 * provider or starts a five-second timer that, on expiry, marks the slot timed out, reports
 * failure and asks AdManager to dismiss.
 */
package ad.core

import ad.event.AdDispatcher
import ad.event.AdManager
import ads.util.Logger
import ads.util.runOnUiThread
import android.os.CountDownTimer
import com.example.ad_lib.sdk.bean.AdConfigBean
import decoder.StringDecoder

/**
 * 广告槽位（对应一次展示请求），封装加载、超时与事件上报
 */
class AdSlot(
    val adType: String,
    unitId: String,
    val config: AdConfigBean?) {
    var timedOut = false
    var provider: AdProvider? = null
    var loading = false
    var failCount = 0.0
    var callback: AdCallback? = null
    var timeoutTimer: AdSlotTimeoutTimer? = null
    /**
     * force is stored as loading and also picks the onFailed overload that carries the unit id;
     * both early failure paths use code 999999 and return before any provider is touched.
     */
    fun load(reporter: AdCallback, force: Boolean) {
        loading = force
        callback = reporter
        val business = config?.business
        if (business == null) {
            if (force) {
                reporter.onFailed(999999, StringDecoder.decode("", ""), unitId)
            } else {
                reporter.onFailed(999999, StringDecoder.decode("", ""))
            }
            Logger.log(StringDecoder.decode("", ""))
            return
        }
        val position = config?.adPosition
        val networkSdks: MutableMap<String, AdNetwork> = AdDispatcher.businessSdks
        val network = networkSdks[business]
        if (network == null) {
            if (force) {
                reporter.onFailed(999999, StringDecoder.decode("", "") + business, unitId)
            } else {
                reporter.onFailed(999999, StringDecoder.decode("", "") + business)
            }
            Logger.log(StringDecoder.decode("", "") + business)
            return
        }
        // findProvider can return null, in which case provider stays null, isProviderReady is
        // false and no load is started.
        val provider = network.findProvider(adType)
        this.provider = provider
        val instanceReporter = AdEventReporter(business, this, reporter)
        provider?.load(position!!, instanceReporter)
    }

    /**
     * The constructor value is written straight to the backing field, so the show-or-wait logic in
     * this setter runs only on later assignments.
     */
    var unitId: String = unitId
        set(value) {
        field = value
        if (isProviderReady) {
            loading = false
            timeoutTimer?.cancel()
            provider?.show(value)
        } else {
            scheduleTimeout()
            loading = true
            provider?.destroy()
        }
    }

    fun startTimeout() {
        timedOut = false
        timeoutTimer?.cancel()
        timeoutTimer = AdSlotTimeoutTimer(this).apply {
            start()
        }
    }

    fun scheduleTimeout() {
        runOnUiThread { startTimeout() }
    }

    fun stopLoading() {
        loading = false
    }

    fun cancelTimeout() {
        timeoutTimer?.cancel()
    }

    val isProviderReady: Boolean
        get() = provider?.isReady() == true
    class AdSlotTimeoutTimer(private val slot: AdSlot) :
        CountDownTimer(5 * 1000L, 1000L) {
        override fun onTick(l: Long) {}
        /**
         * Runs only if neither a ready show nor cancelTimeout stopped the timer within five
         * seconds.
         */
        override fun onFinish() {
            slot.loading = false
            slot.timedOut = true
            slot.callback?.onFailed(999999, StringDecoder.decode("", ""), slot.unitId)
            AdManager.scheduleDismiss()
        }

    }
}
