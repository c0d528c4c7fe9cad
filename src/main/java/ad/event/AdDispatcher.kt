/*
 * Keeps a table of ad slot configs and a registry of initialized ad networks, then serves show
 * requests for reward video, interstitial, card and banner ads. Reward video and interstitial walk
 * an ordered list of slot indices from AdConfigManager: they first show the first slot that is
 * ready, then ask the first slot whose network is registered and initialized to load an ad. If
 * neither works, they notify AdManager.callback, record analytics and schedule a dismiss. init
 * must run first, or the load pass finds no config or network. Banner and card calls share
 * adShowing, pendingType and pendingRetry, and every show path except showBanner ends in
 * verifyPackageList, which can throw.
 */
package ad.event

import ad.config.AdConfigManager
import ad.core.AdNetwork
import ad.core.AdNetworkResolver
import ads.ironsource.BannerAd
import decoder.StringDecoder
import ads.ironsource.IronSourceAdapter
import ads.util.AdEvent
import ads.util.AnalyticsHelper
import ads.util.Logger
import android.app.Activity
import com.example.ad_lib.sdk.FoolTools
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.example.ad_lib.sdk.bean.BusinessBean
import com.example.ad_lib.sdk.bean.SDKConfig

/**
 * 广告调度器
 * 负责 SDK 初始化、广告展示请求分发、广告序列调度与生命周期控制。
 */
object AdDispatcher {
    /** 业务渠道注册表: 渠道名 -> AdNetwork 实例 */
    val businessSdks = LinkedHashMap<String, AdNetwork>()
    /** 广告配置表：广告位 -> 广告配置 */
    val adConfigs = LinkedHashMap<String, AdConfigBean>()

    /** 当前挂起的 Banner 展示类型 */
    var pendingType = 0
        /**
         * Written only by showBanner, and read back by retryPendingShow when it shows the banner
         * again.
         */
        private set
    /** 标记挂起的展示是否需要重试 */
    private var pendingRetry = false
    
    /** 广告显示状态标记 */
    @Volatile
    var adShowing = false
        private set

    /**
     * 初始化广告配置表，并为各业务渠道创建、初始化广告网络实例。
     */
    fun init(activity: Activity, config: SDKConfig, adNetworkResolver: AdNetworkResolver) {

        // 重建广告位 -> 广告配置映射
        adConfigs.clear()

        // Keys are decoded at runtime. If two of the six keys decode to the same text, the later
        // entry replaces the value, but the key keeps its first position in the LinkedHashMap.
        adConfigs[StringDecoder.decode("", "")] = AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), "")
        adConfigs[StringDecoder.decode("", "")] = AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), "")
        adConfigs[StringDecoder.decode("", "")] = AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), "")

        adConfigs[StringDecoder.decode("", "")] = AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), "")
        adConfigs[StringDecoder.decode("", "")] = AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), "")
        adConfigs[StringDecoder.decode("", "")] = AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), "")

        // 输出各广告位的业务渠道与类型
        adConfigs.forEach {
            // Logs each slot's business and type in insertion order.
            Logger.log(StringDecoder.decode("", "") +
             it.value.business + StringDecoder.decode("", "") + it.value.type + "]" )
        }

        // There are three business entries, and only the first takes its app key from config,
        // trimmed.
        val businesses = arrayListOf(
            BusinessBean(StringDecoder.decode("", ""), config.isAppKey.trim()),
            BusinessBean(StringDecoder.decode("", ""), ""),
            BusinessBean(StringDecoder.decode("", ""), "")
        )

        // 为每个业务渠道创建广告网络实例，初始化后登记到注册表
        for (businessBean in businesses) {
            // If the resolver returns null, that business is skipped and left out of businessSdks.
            // businessSdks is not cleared here, so calling init again replaces entries with the
            // same name and keeps the others.
            val network = adNetworkResolver.findAdNetwork(businessBean.name)

            // init runs before registration, so a network whose init throws is never registered,
            // and the remaining businesses are not processed.
            network?.init(activity, businessBean.appKey)
            if (network != null) {
                businessSdks[businessBean.name] = network
            }

        }
    }

    /** 按广告位顺序先展示已就绪的激励视频，没有则向已初始化的渠道请求加载 */
    fun showRewardVideo() {
        // 获取广告位顺序
        val adSequence = AdConfigManager.rewardOrder
        
        // any stops at the first lambda that returns true, so at most one slot is shown. For
        // example, with order [a, b, c], a not ready and b ready: a is logged, b gets the event,
        // and c is never visited. A slot matching the excluded key is skipped here but can still
        // be loaded in the second pass.
        var adAvailable = if (adSequence.isNullOrEmpty()) false else {
            adSequence.any { idx ->
                val type = AdKeys.keyOf(idx)
                if (StringDecoder.decode("", "") == type) {
                    Logger.log(StringDecoder.decode("", "") + type + StringDecoder.decode("", ""))
                    return@any  false
                }
                if (AdSlotManager.isAdReady(type)) {
                    Logger.log(StringDecoder.decode("", "") + type + StringDecoder.decode("", ""))
                    AdSlotManager.dispatchEvent(type, StringDecoder.decode("", ""))
                    true
                } else {
                    Logger.log(StringDecoder.decode("", "") + type + StringDecoder.decode("", ""))
                    return@any false
                }
            }
        }

        // The load pass runs only when no ready slot was shown.
        if (!adAvailable) {
            adAvailable = if (adSequence.isNullOrEmpty()) false else {
                adSequence.any { idx ->
                    val type = AdKeys.keyOf(idx)
                    // A slot with no config gives a null business. No null key is ever inserted,
                    // so containsKey returns false and the slot is skipped.
                    val config = adConfigs[type]
                    if (!businessSdks.containsKey(config?.business)) {
                        return@any false
                    }
                    val business = businessSdks[config?.business]
                    // A network that is registered but not yet initialized is passed over. The
                    // first slot that qualifies gets requestAd, and the loop stops there.
                    if (business != null && business.isInitialized) {
                        Logger.log(StringDecoder.decode("", "") + type + StringDecoder.decode("", ""))
                        AdSlotManager.requestAd(type, StringDecoder.decode("", ""))
                        true
                    } else {
                        return@any false
                    }
                }
            }
        }

        // An empty or null order also ends up here. The callback uses a safe call, so without one
        // only logging, analytics and the dismiss take place.
        if (!adAvailable) {
            val msg = StringDecoder.decode("", "")
            Logger.log(msg)
            AdManager.callback?.onRewardVideoShowFail(msg)
            AnalyticsHelper.trackTypedEventWithPriority(AdEvent.OPEN, 0f, 999999, msg)
            AdManager.scheduleDismiss()
        }
        // Runs whether or not an ad was found. If it throws, the exception reaches the caller
        // after any callback or event has already fired.
        verifyPackageList()
    }
    /**
     * 按广告位顺序展示插屏广告，并校验包名清单
     */
    fun showInterstitial() {
        // 获取广告位顺序
        val adSequence = AdConfigManager.interstitialOrder

        // Uses the same two passes as showRewardVideo, but over interstitialOrder, with the
        // interstitial failure callback.
        var adAvailable = if (adSequence.isNullOrEmpty()) false else {
            adSequence.any { idx ->
                val type = AdKeys.keyOf(idx)
                if (StringDecoder.decode("", "") == type) {
                    Logger.log(StringDecoder.decode("", "") + type + StringDecoder.decode("", ""))
                    return@any  false
                }
                if (AdSlotManager.isAdReady(type)) {
                    Logger.log(StringDecoder.decode("", "") + type + StringDecoder.decode("", ""))
                    AdSlotManager.dispatchEvent(type, StringDecoder.decode("", ""))
                    true
                } else {
                    Logger.log(StringDecoder.decode("", "") + type + StringDecoder.decode("", ""))
                    return@any false
                }
            }
        }

        if (!adAvailable) {
            adAvailable = if (adSequence.isNullOrEmpty()) false else {
                adSequence.any { idx ->
                    val type = AdKeys.keyOf(idx)
                    val config = adConfigs[type]
                    if (!businessSdks.containsKey(config?.business)) {
                        return@any false
                    }
                    val business = businessSdks[config?.business]
                    if (business != null && business.isInitialized) {
                        Logger.log(StringDecoder.decode("", "") + type + StringDecoder.decode("", ""))
                        AdSlotManager.requestAd(type, StringDecoder.decode("", ""))
                        true
                    } else {
                        return@any false
                    }
                }
            }
        }

        /** 没有可展示或可加载的插屏广告：触发展示失败回调 */
        if (!adAvailable) {
            val msg = StringDecoder.decode("", "")
            Logger.log(msg)
            AdManager.callback?.onInterstitialShowFail(msg)
            AnalyticsHelper.trackTypedEventWithPriority(AdEvent.OPEN, 0f, 999999, msg)
            AdManager.scheduleDismiss()
        }
        verifyPackageList()
    }
    /**
     * 展示卡片广告；若 Banner 正在展示，先关闭并标记稍后重新展示。
     * 卡片展示后仍继续遍历后续广告位。
     */
    fun showCardAd() {
        // pendingRetry is set before closeBanner runs, so the banner's type stays in pendingType
        // for retryPendingShow.
        if (adShowing) {
            pendingRetry = true
            closeBanner()

        }
        // 获取广告位顺序
        val adSequence = AdConfigManager.cardOrder
        // Filled in inside the lambda and read only after any has finished, so a card shown at any
        // point counts as success.
        var cardShown = false
        var adAvailable = if (adSequence.isNullOrEmpty()) false else {
            adSequence.any { idx ->
                val type = AdKeys.keyOf(idx)
                // Every key except one is handled here, and every one returns false, so the loop
                // keeps going. For example, with order [Y, X], an available card and X ready, the
                // card is shown and X also gets its event.
                if (StringDecoder.decode("", "") != type) {
                    if (StringDecoder.decode("", "") == type) {
                        // Each time this key appears in the order, availability is checked again,
                        // so it can be shown more than once.
                        if (CardAdManager.isCardAvailable()) {
                            Logger.log(StringDecoder.decode("", "") + type + StringDecoder.decode("", ""))
                            CardAdManager.showAdmobCard()
                            cardShown = true
                        } else {
                            Logger.log(StringDecoder.decode("", "") + type + StringDecoder.decode("", ""))
                        }
                    } else {
                        Logger.log(StringDecoder.decode("", "") + type + StringDecoder.decode("", ""))
                    }
                    return@any false
                }

                // Only the one excluded key reaches this check. Cards have no load pass as a
                // fallback.
                if (AdSlotManager.isAdReady(type)) {
                    Logger.log(StringDecoder.decode("", "") + type + StringDecoder.decode("", ""))
                    AdSlotManager.dispatchEvent(type, StringDecoder.decode("", ""))
                    true
                } else {
                    Logger.log(StringDecoder.decode("", "") + type + StringDecoder.decode("", ""))
                    return@any false
                }
            } || cardShown
        }

        /** 无有效广告位可用：触发卡片展示失败回调，启动失败流程*/
        if (!adAvailable) {
            // Unlike the other formats, this failure is tracked with trackCodedEvent.
            val msg = StringDecoder.decode("", "")
            Logger.log(msg)
            AdManager.callback?.onCardAdShowFail(msg)
            AnalyticsHelper.trackCodedEvent(msg)
            AdManager.scheduleDismiss()
        }
        verifyPackageList()
    }
    /** 包名清单校验 */
    fun verifyPackageList() {
        // 清单中至少有一个包已安装即通过；清单为 null 时直接返回，全部未匹配则抛出异常
        val blockedPkgs = AdManager.blockedPackages ?: return
        // A null list returns at once, with no log and no throw. An empty list fails, because any
        // over no items is false.
        val matched = blockedPkgs.any { pkg ->
            FoolTools.isCute(AdManager.application, pkg.trim())
        }
        if (!matched) {
            // Thrown into whichever show method called this, after its ad handling has finished.
            throw IllegalArgumentException(StringDecoder.decode("", ""))
        }

        // Logged only when at least one trimmed entry matches.
        Logger.log(StringDecoder.decode("", ""))
    }

    /**
     * 展示 Banner 并处理 pending 状态
     */
    fun showBanner(type: Int) {
        // 卡片广告展示中时，先移除卡片并重试挂起的 Banner
        if (CardAdManager.cardShowing) {
            // Runs before the new type is stored, so a re-show triggered from here uses the
            // previous pendingType.
            retryPendingShow()
        }
        // The type is only stored. The slot checked below is a fixed decoded key.
        pendingType = type
        adShowing = true
        // 已就绪则直接展示；否则 IronSource 已初始化时请求加载，未初始化时回调失败
        val preferredType = StringDecoder.decode("", "")

        // There are three outcomes: a ready slot gets a dispatch event; otherwise, if
        // IronSourceAdapter is not initialized, the request fails; otherwise a load is requested.
        val isReady = AdSlotManager.isAdReady(preferredType)
        if (isReady) {
            val msg = StringDecoder.decode("", "")
            Logger.log(Logger.TAG, msg)
            AdSlotManager.dispatchEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        } else   if (!IronSourceAdapter.isInitialized) {
            // adShowing stays true on this failure path.
            val msg = StringDecoder.decode("", "")
            Logger.log(Logger.TAG, msg)
            AdManager.callback?.onBannerShowFail(msg)
            AnalyticsHelper.trackStateEvent(AdEvent.OPEN, null, 999999, msg)
        } else   {
            val msg = StringDecoder.decode("", "")
            Logger.log(Logger.TAG, msg)
            // The load is only requested here. Nothing is shown until the slot is ready and
            // dispatched elsewhere.
            AdSlotManager.requestAd(StringDecoder.decode("", ""), StringDecoder.decode("", ""))

        }

    }

    /**
     * 关闭 Banner 并清除展示状态
     */
    fun closeBanner() {
        // Cleared first and always, even when no active banner slot exists.
        adShowing = false

        val cfgId = StringDecoder.decode("", "")
        if (AdSlotManager.activeAds.containsKey(cfgId)) {
            val adSlot = AdSlotManager.activeAds[cfgId]
            val provider = adSlot?.provider
            // The close, the FINISH event and onBannerRemoved happen only when the active slot's
            // provider is a BannerAd. Otherwise only the flag changes.
            if (provider is BannerAd) {
                provider.close()
                AnalyticsHelper.trackStateEvent(AdEvent.FINISH, null, null, null)
                AdManager.callback?.onBannerRemoved()
            }
        }
    }


    /** 移除卡片广告后，按需重新展示挂起的 Banner */
    fun retryPendingShow() {
        // The card is removed whatever the flags are.
        CardAdManager.removeCard()
        // closeBanner clears adShowing, so after showCardAd has closed a banner, this branch runs
        // only if showBanner has set adShowing again since then.
        if (pendingRetry && adShowing) {
            showBanner(pendingType)
        }
    }

}
