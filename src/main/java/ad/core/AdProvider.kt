/*
 * Base for ad providers: holds the callback, unit id, load start time and AdState, and guards a
 * load with a 60-second timer that puts a provider still in LOADING back to IDLE.
 */
package ad.core

import ads.util.Logger
import ads.util.runOnUiThread
import android.os.CountDownTimer
import decoder.StringDecoder
import kotlin.math.roundToInt

/**
 * 广告提供方接口/基类，定义 load/show/destroy 以及就绪判断
 */
abstract class AdProvider {
    @JvmField
    var callback: AdCallback? = null

    @JvmField
    var unitId: String? = null
    abstract fun load(unitId: String?, callback: AdCallback?)
    abstract fun isReady(): Boolean
    abstract fun show(unitId: String)
    abstract fun destroy()

    @JvmField
    var loadStartTime: Long = 0
    @JvmField
    var timeoutTimer: AdProviderTimeoutTimer? = null
    @JvmField
    var state = AdState.IDLE
    fun startTimeoutOnUiThread() {
        runOnUiThread { startTimeout() }
    }

    fun cancelTimeout() {
        timeoutTimer?.cancel()
    }

    /**
     * Cancels any earlier timer first, so only the newest timer for this provider can fire.
     */
    fun startTimeout() {
        timeoutTimer?.cancel()
        timeoutTimer = AdProviderTimeoutTimer(this).apply {
            start()
        }
    }

    class AdProviderTimeoutTimer(private val provider: AdProvider) :
        CountDownTimer(60 * 1000L, 1000L) {
        override fun onTick(l: Long) {}
        /**
         * A provider that has left LOADING by the time the minute ends keeps its state; only a
         * load still pending is reset and logged.
         */
        override fun onFinish() {
            if (provider.state == AdState.LOADING) {
                val s = StringDecoder.decode("", "")
                Logger.log(Logger.TAG, s)
                provider.state = AdState.IDLE
            }
        }

    }

    companion object {
        @JvmStatic
        fun roundSeconds(millis: Long): Float {
            return ((if (millis < 0) 0L else millis) / 1000.0f * 100).roundToInt() / 100f
        }
    }
}
