/*
 * Runs one app-open ad driven by the process coming to the foreground. register starts the ad SDK
 * and observes ProcessLifecycleOwner. Each ON_START bumps a stored run count, checks a
 * four-integer rule list and then assigns placementId. The placementId setter either shows a ready
 * ad after 300 ms or starts a load whose onLoaded callback assigns placementId again. splashAd,
 * loading and blockShow are shared between the lifecycle handler, requestSplash and the ad
 * callback.
 */
package com.example.ad_lib.ad

import ad.appopen.AdsInitializer
import ad.appopen.AppOpenAdManager
import ad.config.AdConfigManager
import ad.core.AdCallback
import ad.core.AdProvider
import ad.event.AdKeys
import ad.event.AdManager
import decoder.StringDecoder
import ads.util.AdEvent
import ads.util.AnalyticsHelper
import ads.util.Logger
import ads.util.PrefsStore
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

object SplashManager : LifecycleObserver {

    /**
     * The initializer writes the backing field directly, so the setter logic below runs only on
     * later assignments.
     */
    var placementId: String = StringDecoder.decode("", "")

        set(value) {
            field = value
            val key = StringDecoder.decode("", "")
            // On first launch, a value equal to the decoded key is only logged and tracked;
            // nothing is shown or loaded.
            if (key == field && AdManager.isFirstLaunch) {
                Logger.log(StringDecoder.decode("", ""))
                AnalyticsHelper.trackTypedEvent(AdEvent.OPEN, null,
                    999999, StringDecoder.decode("", ""), null)
                return
            }

            // A ready ad is shown with the new value after a 300 ms post on AdManager.handler;
            // otherwise a foreground load is started so onLoaded can re-run this setter once the
            // ad arrives.
            if (isAdReady) {
                AdManager.handler.postDelayed({
                    showAd(value)
                }, 300)
            } else {
                requestSplash(true)
            }
        }

    /**
     * Replaced on each requestSplash and set to null after a close or a show failure.
     */
    private var splashAd: AppOpenAdManager? = null

    private fun clearSplashAd() {
        splashAd = null
    }

    /**
     * False while splashAd is null.
     */
    val isAdReady: Boolean get() = splashAd?.isReady() == true

    /**
     * Set in onShown and cleared in onClosed or on show failure, so ON_START while an ad is on
     * screen does nothing but track.
     */
    private var blockShow = false
    /**
     * Must be called before foreground events reach onMoveToForeground.
     */
    fun register() {
        AdsInitializer.initMobileAds(AdManager.application)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * True only for loads requested from the placementId setter; onLoaded checks it to decide
     * whether to show at once.
     */
    private var loading = false

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        AnalyticsHelper.trackTypedEvent(AdEvent.LOAD, null,null,null,null)
        // The incremented count is written back before any rule is checked, so blocked or rejected
        // foregrounds still advance it.
        val countOfRun =PrefsStore.getInstance().prefs.getInt(StringDecoder.decode("", ""), 0)+1
        Logger.log(Logger.TAG, StringDecoder.decode("", "") + countOfRun)
        PrefsStore.getInstance().putInt(countOfRun,StringDecoder.decode("", ""))
        if (blockShow) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            AnalyticsHelper.trackTypedEvent(AdEvent.READY, null,
                999999, StringDecoder.decode("", ""),null)
            return
        } else {
            // Rules are parsed from the assets config lazily, the first time they are missing.
            if (AdConfigManager.splashRules == null) {
                AdConfigManager.loadSplashRules(AdConfigManager.readConfigFromAssets())
            }
            val list = AdConfigManager.splashRules
            // A null list or one with fewer than four entries aborts without loading anything.
            val sequence = if (list != null && list.size >= 4) {
                // 访问已解析的序列
                Logger.log(Logger.TAG, StringDecoder.decode("", "") + list)
                list
            } else {
                Logger.log(Logger.TAG, StringDecoder.decode("", ""))
                AnalyticsHelper.trackTypedEvent(AdEvent.READY, null,
                    999999, StringDecoder.decode("", "") ,null)

                return
            }
            val show = sequence[0]
            val interval1 = sequence[1]
            val interval2 = sequence[2]
            val maxTotalShowTime = sequence[3]

            if (show==0){//为0不展示广告
                Logger.log(Logger.TAG, StringDecoder.decode("", ""))
                AnalyticsHelper.trackTypedEvent(AdEvent.READY, null,
                    999999, StringDecoder.decode("", ""),null)
                return
            }

            // The first interval1 runs only preload; with interval1 = 2, runs 1 and 2 call
            // requestSplash(false) and return, and run 3 goes on.
            if (interval1!=0){//启动1次或多次后首次展示
                if (countOfRun<interval1+1){
                    Logger.log(Logger.TAG, StringDecoder.decode("", "")+interval1+
                            StringDecoder.decode("", "")+countOfRun)
                    requestSplash(false)
                    return
                }
            }

            // After the skipped runs, one run in every interval2 + 1 shows; with interval1 = 2 and
            // interval2 = 1, run 3 gives 0 % 2 = 0 and shows, run 4 gives 1 and preloads, and run
            // 5 shows again.
            if (interval2!=0 && (countOfRun-interval1-1)%(interval2+1)!=0){//间隔多次展示启动广告
                Logger.log(Logger.TAG, StringDecoder.decode("", "") +interval2+
                        StringDecoder.decode("", "")+(countOfRun-interval1-1)%(interval2+1))
                requestSplash(false)
                return
            } else if (interval2 != 0) {
                // The total comes from the counter onShown increments; this cap is checked only
                // when interval2 is nonzero.
                val total = PrefsStore.getInstance().prefs.getInt(PrefsStore.splashShowCountKey, 0)
                if (total >= maxTotalShowTime) {//最大展示次数
                    Logger.log(
                        Logger.TAG,
                        StringDecoder.decode("", "") +
                                maxTotalShowTime +
                                StringDecoder.decode("", "") +
                                total
                    )
                    return
                }
            }
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            // Assigning here goes through the setter, which shows or loads.
            placementId = StringDecoder.decode("", "")
        }
    }


    /**
     * Preloads with loading false, so the new ad waits for the next foreground instead of showing.
     */
    private fun reloadAd() {
        requestSplash(false)
    }

    /**
     * Does nothing when no ad object exists.
     */
    fun showAd(placementId: String) {
        splashAd?.show(placementId)
    }

    fun requestSplash(isForegroundRequest: Boolean) {
        this.loading = isForegroundRequest
        // An ad that is already loaded is kept, and no new request is made.
        if (splashAd?.isReady() == true) {
            Logger.log(StringDecoder.decode("", ""))
            AnalyticsHelper.trackTypedEvent(AdEvent.READY, null,
                999999, StringDecoder.decode("", ""),null)
            return
        }

        val splashIdBeans = AdConfigManager.splashIdBeans
        if (splashIdBeans.isNullOrEmpty()) {
            Logger.log(StringDecoder.decode("", ""))
            AnalyticsHelper.trackTypedEvent(AdEvent.READY, null,
                999999, StringDecoder.decode("", ""),null)
            return
        }

        // 轮换使用各个开屏广告位
        val index =PrefsStore.getInstance().getInt(StringDecoder.decode("", ""))
        val position = index % splashIdBeans.size

        PrefsStore.getInstance().putInt(index+1,StringDecoder.decode("", ""))
        val adId = splashIdBeans[position].splashId
        if (TextUtils.isEmpty(adId)) {
            Logger.log(StringDecoder.decode("", ""))
            AnalyticsHelper.trackTypedEvent(AdEvent.READY, null,
                999999, StringDecoder.decode("", ""),null)
            return
        }

        Logger.log(StringDecoder.decode("", "") + adId)

        // A fresh manager is created for each load, and the previous reference is dropped.
        splashAd = AppOpenAdManager()
        splashAd?.load(adId.trim(), object : AdCallback {
            override fun onAdRequested(unitId: String?) {
                Logger.log(Logger.TAG, StringDecoder.decode("", ""))
                AnalyticsHelper.trackTypedEvent(AdEvent.FETCH,null,null,null,null)
            }

            override fun onImpression(unitId: String?) {
                Logger.log(Logger.TAG, StringDecoder.decode("", ""))
                AnalyticsHelper.trackTypedEvent(AdEvent.DISPLAY,null,null,null,null)
            }

            override fun onLoaded(provider: AdProvider?, value: Float?) {
                Logger.log(Logger.TAG, StringDecoder.decode("", "") + value + StringDecoder.decode("", ""))
                AnalyticsHelper.trackTypedEvent(AdEvent.LOADED,value,null,null,null)
                // Self-assignment re-runs the setter, which now sees isAdReady and posts showAd.
                if (loading) {
                    placementId = placementId
                }

            }

            override fun onClicked(unitId: String?) {
                Logger.log(Logger.TAG, StringDecoder.decode("", ""))
                AnalyticsHelper.trackTypedEvent(AdEvent.CLICK,null,null,null,null)
            }

            // Clearing the ad and blockShow, then reloading, prepares the next foreground. unitId
            // then selects the reward or interstitial close callback, each followed by
            // scheduleDismiss.
            override fun onClosed(completed: Boolean, unitId: String?) {
                Logger.log(StringDecoder.decode("", ""))
                clearSplashAd()
                blockShow = false
                AnalyticsHelper.trackTypedEvent(AdEvent.FINISH,null,null,null,null)
                reloadAd()

                if (unitId== StringDecoder.decode("", "")){
                    if (completed) AdManager.callback?.onRewardVideoFinish(AdKeys.indexOfKey(unitId))
                    else AdManager.callback?.onRewardVideoClose(AdKeys.indexOfKey(unitId))
                    AdManager.scheduleDismiss()
                }else if (unitId== StringDecoder.decode("", "")){
                    AdManager.callback?.onInterstitialClose(AdKeys.indexOfKey(unitId))
                    AdManager.scheduleDismiss()
                }
            }

            // Load failure clears loading and records READY with the code and message, plus ERROR
            // with the latency.
            override fun onFailed(code: Int?, message: String?, latency: Float?) {
                loading = false
                Logger.log(Logger.TAG, StringDecoder.decode("", "") + code + StringDecoder.decode("", "") + message)
                AnalyticsHelper.trackTypedEvent(AdEvent.READY,null,code,message,null)
                AnalyticsHelper.trackTypedEvent(AdEvent.ERROR,latency,null,null,null)

            }

            // blockShow stops ON_START handling while the ad is up. The stored show count feeds
            // the maximum-total check in onMoveToForeground.
            override fun onShown(unitId: String?) {
                blockShow = true
                val newValue = PrefsStore.getInstance().getInt(PrefsStore.splashShowCountKey) + 1
                PrefsStore.getInstance().putInt(newValue, PrefsStore.splashShowCountKey)
                Logger.log(StringDecoder.decode("", "") + newValue)
                AnalyticsHelper.trackTypedEvent(AdEvent.SHOW,null,null,null,
                    AdKeys.indexOfKey(placementId))

                    // Only these two unitId values are forwarded to AdManager.callback; any other
                    // value gets just the tracking above.
                    if (unitId == StringDecoder.decode("", "")) {
                        AdManager.callback?.onRewardVideoShow(AdKeys.indexOfKey(unitId))
                        AdManager.scheduleDismiss()
                    } else if (unitId == StringDecoder.decode("", "")) {
                        AdManager.callback?.onInterstitialShow(AdKeys.indexOfKey(unitId))
                        AdManager.scheduleDismiss()
                    }

            }

            // A show failure drops the ad, unblocks, reloads and reports through the matching
            // show-fail callback.
            override fun onFailed(code: Int?, message: String?, unitId: String?) {
                Logger.log(StringDecoder.decode("", "") + (code) + StringDecoder.decode("", "") + message)
                clearSplashAd()
                AnalyticsHelper.trackTypedEvent(AdEvent.OPEN,null,code,message,null)
                blockShow = false
                reloadAd()

                if (unitId== StringDecoder.decode("", "")){
                    AdManager.callback?.onRewardVideoShowFail(message,AdKeys.indexOfKey(unitId))
                    AdManager.scheduleDismiss()
                }else if (unitId== StringDecoder.decode("", "")){
                    AdManager.callback?.onInterstitialShowFail(message,AdKeys.indexOfKey(unitId))
                    AdManager.scheduleDismiss()
                }
            }
        })

    }
}
