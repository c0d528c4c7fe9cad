/*
 * Loads one Google native ad at a time for a rotating unit ID and routes it either to the card
 * container or to a separate host activity. load picks the ID from a config list using a counter
 * kept in PrefsStore, and builds an AdLoader. The AdLoader's native-ad callback hands the result
 * to onNativeAdLoaded, and its listener forwards events to the stored AdCallback. show chooses the
 * route by comparing the placement with a decoded constant. Taking the card route sets
 * isDefaultPlacement, which makes isReady false and blocks further loads until destroyAd clears
 * it. Paid events on the held ad are reported to analytics, AdsInitializer and Adjust through
 * reportAdRevenue.
 */
package ad.appopen

import ad.config.AdConfigManager
import ad.core.AdCallback
import ad.core.AdState
import ad.core.AdProvider
import ad.event.AdDispatcher
import ad.event.AdKeys
import ad.event.AdManager
import ad.event.CardAdManager
import ads.util.AnalyticsHelper
import ads.util.Logger
import ads.util.PrefsStore
import android.text.TextUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.example.ad_lib.ad.NativeAdHostActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import decoder.StringDecoder

/**
 * 原生（Native）广告管理器，继承 {@link AdProvider}。
 *
 * <p>支持两种展示方式：</p>
 * <ul>
 *   <li>默认位（defaultPlacement）：在应用内的广告卡片容器中展示，由 {@link CardAdManager} 代理</li>
 *   <li>自定义位（其他占位符）：通过 {@link NativeAdHostActivity} 独立全屏展示</li>
 * </ul>
 *
 * <p>广告 ID 来自 {@link AdConfigManager#getNativeIdBeans()}，按轮询计数器循环取出，
 * 每个实例只持有一个 nativeAd。</p>
 */
class NativeAdManager : AdProvider() {
    companion object {
        /**
         * 原生广告成功加载后的回调处理。
         *
         * <p>销毁旧对象并保存新对象，更新状态为已加载，
         * 并注册 OnPaidEventListener，在产生收益事件时上报收益。</p>
         */
        @JvmStatic
        fun onNativeAdLoaded(manager: NativeAdManager, nativeAd: NativeAd) {
            // The source name is read once here and captured by the paid-event listener below, so
            // analytics revenue for this ad is tagged with the network that served it at load
            // time.
            val adapterResponseInfo = nativeAd.responseInfo
            val loadedAdapterResponseInfo = adapterResponseInfo?.loadedAdapterResponseInfo
            val adSourceName = loadedAdapterResponseInfo?.adSourceName

            Logger.log(StringDecoder.decode("", "") + adSourceName)

            // 释放旧对象，更新状态
            manager.nativeAd?.destroy()
            manager.nativeAd = nativeAd
            manager.state = AdState.LOADED

            // 注册 PaidEventListener
            manager.nativeAd?.setOnPaidEventListener { adValue ->
                reportAdRevenue(adSourceName, manager, adValue)
            }
        }

        // ── 静态工具方法 ────────────────────────────────────────────────────────

        /**
         * 上报原生广告收益（统计事件 + AdsInitializer + Adjust）。
         *
         * @param adSourceName  广告源名称（为空时使用默认值）
         * @param instance    当前原生广告实例（取 loadedAdapterResponseInfo）
         * @param adValue     Google 原生广告变现事件数据
         */
        @JvmStatic
        fun reportAdRevenue(adSourceName: String?, instance: NativeAdManager, adValue: AdValue) {
            // Falls back to a decoded default when no source name was captured.
            val adSource = adSourceName ?: StringDecoder.decode("", "")

            // ── 统计事件：上报千次收益 ──
            AnalyticsHelper.trackMeasureEvent(
                (adValue.valueMicros / 1000000.0) * 1000,
                5,
                adSource,
                StringDecoder.decode("", "")
            )

            AdsInitializer.reportAdRevenue(
                adValue
            )

            // ── Adjust SDK：上报原生广告收益 ──
            val loadedAdapterResponseInfo = instance.nativeAd?.responseInfo?.loadedAdapterResponseInfo
            val newAdRevenue = AdjustAdRevenue(StringDecoder.decode("", ""))
            // Adjust receives the plain amount (2500 micros becomes 0.0025) in the currency code
            // the SDK supplied.
            newAdRevenue.setRevenue((adValue.valueMicros / 1000000.0), adValue.currencyCode)
            val adNetwork: String = loadedAdapterResponseInfo?.adSourceName ?: StringDecoder.decode("", "")
            newAdRevenue.setAdRevenueNetwork(adNetwork)
            Adjust.trackAdRevenue(newAdRevenue)
        }
    }

    // ── 成员变量（实例级） ────────────────────────────────────────────────────

    /** 当前持有的 Google NativeAd 对象（每次仅持有一个，加载新广告时替换旧对象） */
    var nativeAd: NativeAd? = null
        /**
         * Writes happen only inside this class: in onNativeAdLoaded, destroyAd and clearNativeAd.
         */
        private set

    /** 是否为默认占位展示模式（true=在广告卡片容器中展示；false=通过 Activity 独立全屏展示） */
    var isDefaultPlacement: Boolean = false

    /** 当前正在展示/准备展示的广告位标识（在 setPlacement 中被赋值） */
    private var placement: String = StringDecoder.decode("", "")

    // ── 清理操作 ────────────────────────────────────────────────────────────

    /**
     * 彻底销毁当前原生广告并重置默认位标记。
     */
    fun destroyAd() {
        // Destroying the ad and resetting the flag together lets load proceed again after a card
        // display.
        nativeAd?.destroy()
        this.isDefaultPlacement = false
        this.nativeAd = null
    }

    // ── 生命周期操作 ────────────────────────────────────────────────────────

    /**
     * 为广告指定展示位并展示。
     *
     * <p>流程：</p>
     * <ol>
     *   <li>若有 Activity 且广告已就绪，根据 placement 类型走不同展示路径：
     *       <ul>
     *         <li>默认位（defaultPlacement）：标记 isDefaultPlacement，交由 {@link CardAdManager} 展示</li>
     *         <li>其他占位符：启动 {@link NativeAdHostActivity} 独立全屏展示</li>
     *       </ul>
     *   </li>
     *   <li>否则直接回调 {@link AdCallback#onFailed}。</li>
     * </ol>
     *
     * @param placement 广告位标识（defaultPlacement 走卡片路由，其他走独立 Activity）
     */
    override fun show(placement: String) {
        // The placement is stored before the readiness check, so even a failed show updates what
        // the click handler compares against.
        this.placement = placement
        val activity = AdManager.activityRef.get()
        // A missing activity or an unready ad is reported through onFailed with a fixed code, and
        // nothing is shown.
        if (activity == null || !isReady()) {
            val adCallback = callback
            if (adCallback != null) {
                adCallback.onFailed(999999, StringDecoder.decode("", ""))
            }
            return
        }
        val defaultPlacement = StringDecoder.decode("", "")
        if (defaultPlacement == placement) {
            // Setting the flag before handing off to CardAdManager makes isReady false from here
            // on, so the same ad is not routed a second time and load skips reloading while the
            // card holds it.
            isDefaultPlacement = true
            CardAdManager.showNativeCard(activity, this)
            return
        }
        isDefaultPlacement = false
        // Other placements clear the flag and open the host activity with this manager and the
        // placement.
        NativeAdHostActivity.AdHostHelper.launch(activity, this, placement)
    }

    /**
     * 重新加载原生广告。
     */
    override fun destroy() {
        // Calls load with the stored unitId and callback; load still runs its own skip checks, so
        // nothing is requested while an ad is ready or the card flag is set.
        load(unitId, callback)
    }

    /**
     * 判断广告是否已加载成功可展示。
     *
     * <p>默认位模式（isDefaultPlacement=true）时返回 false；
     * 否则返回 nativeAd != null。可展示时将状态置为已加载。</p>
     *
     * @return true 表示广告可展示
     */
    override fun isReady(): Boolean {
        // Has a side effect: a successful ready check also moves state to LOADED.
        val ready = nativeAd != null && !isDefaultPlacement
        if (ready) state = AdState.LOADED
        return ready
    }

    /**
     * 清空当前持有的 NativeAd 引用（不销毁对象）。
     */
    fun clearNativeAd() {
        // Drops the reference without calling destroy; this is used after a failed load or a
        // close.
        nativeAd = null
    }

    // ── 广告加载 ────────────────────────────────────────────────────────────

    /**
     * 开始加载原生广告。
     *
     * <p>主要流程：</p>
     * <ol>
     *   <li>防重并发检查：默认位展示中 / 已有可用广告 / 加载中 → 跳过</li>
     *   <li>调用 startTimeoutOnUiThread</li>
     *   <li>从配置获取 nativeId 列表，递增轮询计数器取出对应 ID</li>
     *   <li>创建 AdLoader.Builder 绑定 Activity 上下文、注册广告/事件监听</li>
     *   <li>配置 NativeAd 展示选项（视频静音 + AdChoices 位置），构建 AdLoader</li>
     *   <li>调用 loadAd 发起实际请求，并回调 onRequest</li>
     * </ol>
     *
     * @param unitId      传入的 unitId（随后会被配置中轮询取出的 ID 覆盖）
     * @param adCallback  广告状态回调接口
     */
    override fun load(unitId: String?, adCallback: AdCallback?) {
        // unitId and callback are stored before any early return, so destroy can reuse them.
        this.unitId = unitId
        this.callback = adCallback
        // Three guards run in order: card display in progress, an ad already ready, then a load
        // already marked LOADING; each one only logs and returns.
        if (this.isDefaultPlacement) {
            Logger.log(StringDecoder.decode("", ""))
            return
        }
        if (this.isReady()) {
            Logger.log(StringDecoder.decode("", ""))
            return
        }
        if (state == AdState.LOADING) {
            Logger.log(StringDecoder.decode("", ""))
            return
        }

        // The timeout starts before the ID list and activity are checked, so it runs even when a
        // later step returns without sending a request.
        this.startTimeoutOnUiThread()

        // ── 从配置获取原生广告位 ID 列表，按轮询计数器取模取出 ──
        val nativeIdList = AdConfigManager.nativeIdBeans
        if (nativeIdList == null || nativeIdList.isEmpty()) {
            Logger.log(StringDecoder.decode("", ""))
            return
        }

        // 取出当前轮询计数器对应的 ID，并递增计数器
        val counter = PrefsStore.getInstance().getInt(StringDecoder.decode("", ""))
        // Rotation example: a stored counter of 7 with three IDs selects index 1 and writes 8, so
        // the next call selects index 2.
        val index = counter % nativeIdList.size
        PrefsStore.getInstance().putInt(counter + 1, StringDecoder.decode("", ""))

        // 取出当前要加载的原生广告位 ID
        this.unitId = nativeIdList[index].nativeId
        // An empty configured ID ends the load after logging, and the counter has already
        // advanced.
        if (TextUtils.isEmpty(this.unitId)) {
            Logger.log(StringDecoder.decode("", ""))
            return
        }
        val activity = AdManager.activityRef.get()
        // loadStartTime is set before the activity check and is the base for the elapsed seconds
        // reported in onLoaded and onFailed.
        this.loadStartTime = System.currentTimeMillis()
        if (activity == null || activity.isDestroyed || activity.isFinishing) return

        // ── 创建 AdLoader 并绑定监听器 ──
        if (this.unitId.isNullOrEmpty()) return
        // The ID is non-null after the check above, and it is trimmed before it reaches the
        // builder.
        val builder = AdLoader.Builder(activity, this.unitId?.trim()!!)
        // The loaded ad goes to onNativeAdLoaded, which stores it and attaches revenue reporting.
        builder.forNativeAd { loadedAd ->
            onNativeAdLoaded(this, loadedAd)
        }
        // Video creatives start muted.
        val videoOptions =
            VideoOptions.Builder().setStartMuted(true).build()
        // 将 VideoOptions 包装进 NativeAdOptions
        val nativeAdOptions =
            NativeAdOptions.Builder().setVideoOptions(videoOptions).setAdChoicesPlacement(4)
                .build()
        builder.withNativeAdOptions(nativeAdOptions)

        // 注册广告事件监听器
        val adLoader = builder.withAdListener(object : AdListener() {
            /** 原生广告加载失败回调 */
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // 加载失败，清空对象
                clearNativeAd()
                // A failure leaves no ad held and marks state FAILED, so a later load is not
                // stopped by the LOADING guard.
                state = AdState.FAILED
                val adCallback2 = adCallback
                if (adCallback2 != null) {
                    val code = loadAdError.code
                    val message = loadAdError.message
                    val currentTimeMillis = System.currentTimeMillis()
                    // Elapsed time is computed from loadStartTime and passed through
                    // AdProvider.roundSeconds.
                    adCallback2.onFailed(
                        code, message, AdProvider.roundSeconds(
                            currentTimeMillis - loadStartTime
                        )
                    )
                }
            }

            /** 原生广告加载成功回调 */
            override fun onAdLoaded() {
                super.onAdLoaded()
                // State is set here as well as in onNativeAdLoaded; onLoaded receives this manager
                // and the elapsed seconds.
                state = AdState.LOADED
                val adCallback2 = adCallback
                if (adCallback2 != null) {
                    adCallback2.onLoaded(
                        this@NativeAdManager, AdProvider.roundSeconds(
                            System.currentTimeMillis() - loadStartTime
                        )
                    )
                }
            }

            /** 广告曝光回调 */
            override fun onAdImpression() {
                super.onAdImpression()
                val adCallback2 = adCallback
                if (adCallback2 != null) {
                    // An impression is forwarded to the caller as onShown.
                    adCallback2.onShown()
                }
            }

            /** 广告被点击：回调 + 默认位时打点并在 2s 后执行 onDelayed */
            override fun onAdClicked() {
                super.onAdClicked()
                val adCallback2 = adCallback
                if (adCallback2 != null) {
                    // The click is reported with the placement stored by the latest show.
                    adCallback2.onClicked(placement)
                }

                // ── 默认位（defaultPlacement）广告被点击的特殊处理 ──
                if (StringDecoder.decode(
                        "",
                        ""
                    ) == placement
                ) {
                    // 打点：记录该广告位的索引
                    AnalyticsHelper.trackIntEvent(
                        AdKeys.indexOfKey(
                            placement
                        )
                    )

                    // 点击后 2s 延迟执行
                    AdManager.handler
                        .postDelayed({ onDelayed() }, 2000)
                }
            }

            private fun onDelayed() {
                // ── 配置序列索引 4 处的值为 1 时，移除卡片并按需展示 Banner ──
                val settings = AdConfigManager.cardSettings
                // The size check guards the read of index 4; when the fifth setting equals 1, a
                // pending show is retried through AdDispatcher.
                if (settings != null && settings.size >= 5 && settings[4] == 1) {
                    AdDispatcher.retryPendingShow()
                }
            }

            /** 广告关闭回调：清空当前 NativeAd 引用 */
            override fun onAdClosed() {
                super.onAdClosed()
                // Closing only drops the reference; the ad object itself is not destroyed here.
                clearNativeAd()
            }

            /** 广告打开回调 */
            override fun onAdOpened() {
                super.onAdOpened()
            }

            /** 滑动手势广告点击回调：打印日志 */
            override fun onAdSwipeGestureClicked() {
                super.onAdSwipeGestureClicked()
                // Swipe clicks are only logged and are not forwarded to the callback.
                Logger.log(StringDecoder.decode("", ""))
            }
        })
            .build()

        // 发起广告请求
        adLoader.loadAd(AdRequest.Builder().build())

        // ── 回调请求开始 ──
        if (adCallback != null) {
            // onAdRequested is called right after loadAd returns.
            adCallback.onAdRequested()
        }
    }
}
