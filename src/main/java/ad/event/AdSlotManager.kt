/*
 * Keeps one AdSlot per ad key in activeAds, built from AdDispatcher's configs. Slots are created
 * by reloadAds, which runs when the AdMob SDK finishes starting and again every 45 seconds, or by
 * requestAd on a key's first request. The init block starts the timed loop on the shared
 * main-thread handler, and each run posts the next. The splash key never gets a slot and is routed
 * to SplashManager instead. trackAdEvent forwards analytics by event type.
 */
package ad.event

import ad.core.AdSlot
import ads.util.AdEvent
import ads.util.AnalyticsHelper
import ads.util.Logger
import com.example.ad_lib.ad.SplashManager
import decoder.StringDecoder

/**
 * 广告加载和展示的编排器。
 * 管理每个广告位对应的 [AdSlot] 实例，协调加载以及定时重试。
 */
object AdSlotManager {

    /** 存储已活跃广告位：key → [AdSlot] 实例。 */
    val activeAds: MutableMap<String, AdSlot> = LinkedHashMap()

    /**
     * The first access to the object starts the retry loop.
     */
    init {
        scheduleRetry()
    }

    /**
     * 对已配置但尚未创建 [AdSlot]、且对应 AdNetwork 已初始化的广告位进行加载。
     */
    fun reloadAds() {
        // Each of the five blocks handles one slot key. It creates a slot only when none exists
        // yet, the key has a config, and the network named by the config's business field reports
        // initialized; otherwise the key waits for the next retry. Slots made here pass autoLoad
        // false.
        if (!activeAds.containsKey(StringDecoder.decode("", "")) && AdDispatcher.adConfigs.containsKey(StringDecoder.decode("", ""))) {
            val config = AdDispatcher.adConfigs[StringDecoder.decode("", "")]
            // 按 business 取对应的 AdNetwork 实例
            val network = AdDispatcher.businessSdks[config?.business]
            // A missing config or business entry gives null, which the == true comparison treats
            // as not ready.
            if (network?.isInitialized == true) {
                // 为该广告位创建新的 AdSlot
                this.createAd(false, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
        }

        if (!activeAds.containsKey(StringDecoder.decode("", "")) && AdDispatcher.adConfigs.containsKey(StringDecoder.decode("", ""))) {
            val config = AdDispatcher.adConfigs[StringDecoder.decode("", "")]
            // 按 business 取对应的 AdNetwork 实例
            val network = AdDispatcher.businessSdks[config?.business]
            if (network?.isInitialized == true) {
                // 为该广告位创建新的 AdSlot
                this.createAd(false, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
        }

        if (!activeAds.containsKey(StringDecoder.decode("", "")) && AdDispatcher.adConfigs.containsKey(StringDecoder.decode("", ""))) {
            val config = AdDispatcher.adConfigs[StringDecoder.decode("", "")]
            // 按 business 取对应的 AdNetwork 实例
            val network = AdDispatcher.businessSdks[config?.business]
            if (network?.isInitialized == true) {
                // 为该广告位创建新的 AdSlot
                this.createAd(false, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
        }

        if (!activeAds.containsKey(StringDecoder.decode("", "")) && AdDispatcher.adConfigs.containsKey(StringDecoder.decode("", ""))) {
            val config = AdDispatcher.adConfigs[StringDecoder.decode("", "")]
            // 按 business 取对应的 AdNetwork 实例
            val network = AdDispatcher.businessSdks[config?.business]
            if (network?.isInitialized == true) {
                // 为该广告位创建新的 AdSlot
                this.createAd(false, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
        }

        if (!activeAds.containsKey(StringDecoder.decode("", "")) && AdDispatcher.adConfigs.containsKey(StringDecoder.decode("", ""))) {
            val config = AdDispatcher.adConfigs[StringDecoder.decode("", "")]
            // 按 business 取对应的 AdNetwork 实例
            val network = AdDispatcher.businessSdks[config?.business]
            if (network?.isInitialized == true) {
                // 为该广告位创建新的 AdSlot
                this.createAd(false, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
        }
    }

    /** 每隔 45s 调度重试 */
    fun scheduleRetry() {
        // 45 * 1000 = 45,000 ms between runs.
        AdManager.handler.postDelayed(::onRetry, 45 * 1000L)
    }

    fun onRetry(): Unit {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        this.reloadAds()
        this.scheduleRetry()
    }

    /**
     * 按广告位 key 设置值：开屏广告交给 SplashManager，其余交给对应的 [AdSlot]。
     */
    fun dispatchEvent(key: String, value: String) {
        // For a non-splash key that has no slot, the ?. call makes the update do nothing.
        if (key == StringDecoder.decode("", "")) {
            SplashManager.placementId = value
        } else {
            activeAds[key]?.unitId = value
        }
    }

    /**
     * Splash readiness comes from SplashManager. Other keys count as ready only when a slot exists
     * and its provider reports ready, so an unknown key gives false.
     */
    fun isAdReady(key: String): Boolean {
        if (key == StringDecoder.decode("", "")) {
            return SplashManager.isAdReady
        }
        if (activeAds.containsKey(key)) {
            return activeAds[key]?.isProviderReady == true
        }
        return false
    }

    /**
     * 创建新的广告位。
     */
    fun createAd(autoLoad: Boolean, key: String, unitId: String) {
        // 创建事件上报监听器
        val reporter = AdEventReporter(key)
        val config = AdDispatcher.adConfigs[key]
        if (config != null) {
            // 由 AdConfigBean 创建新的 AdSlot
            val slot = AdSlot(key, unitId, config)
            // load runs before the slot is stored, and a second call for the same key replaces the
            // earlier slot in the map.
            slot.load(reporter, autoLoad)
            activeAds[key] = slot
        } else {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        }
    }

    /**
     * 请求广告：已有广告位时更新其 unitId，否则创建并自动加载。
     *
     * @param key      广告位标识符
     * @param unitId   广告单元 ID
     */
    fun requestAd(key: String, unitId: String) {
        // The splash key is checked first. An existing slot only has its unit id changed, and only
        // a key without a slot gets a new one with autoLoad true.
        if (key == StringDecoder.decode("", "")) {
            SplashManager.placementId = unitId
        } else if (activeAds.containsKey(key)) {
            activeAds[key]?.unitId = unitId
        } else {
            createAd(true, key, unitId)
        }
    }

    /**
     * 按 [eventType] 将事件交给 [AnalyticsHelper] 的对应上报方法；
     * [eventType] 为 null 或不匹配时不做处理。
     */
    @JvmStatic
    fun trackAdEvent(
        eventType: String?,
        adKey: String,
        event: AdEvent,
        value: Float? = 0.0f,
        code: Int? = 0,
        message: String? = StringDecoder.decode("", "")
    ) {
        // The key's position from AdKeys goes to the three typed tracking calls; trackStateEvent
        // does not take it.
        val indexOfKey = AdKeys.indexOfKey(adKey)
        when (eventType) {
            StringDecoder.decode("", "") -> {
                AnalyticsHelper.trackTypedEvent(event, value, code, message, indexOfKey)
            }

            StringDecoder.decode("", "") -> {
                AnalyticsHelper.trackStateEvent(event, value, code, message)
            }

            StringDecoder.decode("", "") -> {
                AnalyticsHelper.trackTypedEventQuiet(event, value, code, message, indexOfKey)
            }

            StringDecoder.decode("", "") -> {
                AnalyticsHelper.trackTypedEventVariant(event, value, code, message, indexOfKey)
            }

        }
    }
}
