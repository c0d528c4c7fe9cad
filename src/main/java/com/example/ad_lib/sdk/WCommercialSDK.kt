/*
 * Public entry point for ads, billing, login, vibration and config: each method forwards to a
 * shared singleton such as AdManager, BillingHelper, AdConfigManager or PrefsStore, and the object
 * keeps no state of its own. The host calls init from its Application, then registerSDKCallBack
 * with an Activity, and forwards lifecycle, activity result and permission events through the
 * matching methods. loginFB, vibrate with a duration, vibrateCancel and getGaId check
 * AdManager.isInitialized and only log when it is false. onDestroy stops the card ad timer,
 * billing and the network callback.
 */
package com.example.ad_lib.sdk

import decoder.StringDecoder
import ad.config.AdConfigManager
import ad.event.AdManager
import ad.event.CardAdManager
import ads.util.AdIdStore
import ads.util.JsonMapper
import ads.util.Logger
import ads.util.PrefsStore
import ads.util.VibratorUtil
import app.facebook.FacebookLogin
import billing.BillingHelper
import network.NetworkMonitor
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.TextUtils
import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.example.ad_lib.sdk.bean.WCardAdSize
import com.example.ad_lib.sdk.enums.ShareMethod
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

object WCommercialSDK {

    /**
     * 初始化 SDK，声明周期与Application保持一致
     */
    fun init(application: Application) {
        AdManager.init(application)
    }

    /**
     * 注册 SDK 回调
     */
    fun registerSDKCallBack(activity: Activity, adCallBack: WCommercialSDKCallBack) {
        AdManager.startAds(activity, adCallBack)
    }

    /**
     * 需要在 Activity onActivityResult 中调用
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AdManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 权限回调，需要在 Activity 原生的 onRequestPermissionsResult 中调用
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray,
    ) {
        AdManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * 需要在Activity onResume 中调用
     */
    fun onResume(activity: Activity) {
        AdManager.onResume(activity)
    }

    /**
     * 需要在Activity onPause 中调用
     */
    fun onPause(activity: Activity) {
        AdManager.onPause(activity)
    }

    /**
     * 初始化 firebase 消息
     */
    fun initFirebaseMessage(activity: Activity, messageIntent: Intent) {
        AdManager.initFirebaseMessage(activity, messageIntent)
    }

    /**
     * 设置是否打开日志
     */
    fun setOpenLog(isOpenLog: Boolean) {
        AdManager.isOpenLog = isOpenLog
    }

    fun showInterAd() {
        AdManager.showInterAd()
    }

    fun showRewardAd() {
        AdManager.showRewardAd()
    }

    fun showCardAd(
        size: WCardAdSize,
        leftMargin: Int,
        topMargin: Int,
        rightMargin: Int,
        bottomMargin: Int,
        rotate: Float,
    ) {
        AdManager.showCardAd(
            size,
            leftMargin,
            topMargin,
            rightMargin,
            bottomMargin,
            rotate
        )
    }

    fun hideCardAd() {
        AdManager.hideCardAd()
    }

    fun showBannerAd() {
        // The no-argument overload uses banner location 0; what each location value means is
        // decided inside AdManager.
        AdManager.showBannerAd(0)
    }

    fun showBannerAd(location: Int) {
        AdManager.showBannerAd(location)
    }

    fun hideBannerAd() {
        AdManager.hideBannerAd()
    }

    fun subscribe(activity: Activity, productId: String) {
        AdManager.subscribe(activity, productId)
    }

    fun purchase(activity: Activity, productId: String) {
        AdManager.purchase(activity, productId)
    }

    fun isNonConsumablePurchased(productId: String): Boolean {
        return AdManager.isNonConsumablePurchased(productId)
    }

    fun getProductList(): MutableList<ProductInfo> {
        // Purchases and subscriptions go through AdManager, but both lists here are read from
        // BillingHelper directly.
        return BillingHelper.productInfoList
    }

    fun getPurchaseInfoList(): MutableList<PurchaseInfo> {
        return BillingHelper.purchasedList
    }

    fun loginFB() {
        // Before initialization the call only logs a decoded message, and no login is started.
        if (!AdManager.isInitialized) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        } else {
            val activity = AdManager.activityRef.get()
            // If the reference yields null, the request is dropped, with no log and no callback
            // from this method.
            if (activity != null) {
                FacebookLogin.login(activity)
            }
        }
    }

    fun getFaceBookInfo(): FaceBookInfo? {
        // The login info is cached as JSON under a decoded preference key. TextUtils.isEmpty
        // treats both null and an empty string as missing, so either case returns null without any
        // parse attempt.
        val key = StringDecoder.decode("", "")
        val json = PrefsStore.getInstance().prefs.getString(key, null)
        return if (!TextUtils.isEmpty(json)) JsonMapper.fromJson(json, FaceBookInfo::class.java) else null
    }

    fun onDestroy() {
        // The ?. skips cancel when no card ad timer exists.
        CardAdManager.countDownTimer?.cancel()
        BillingHelper.release()
        NetworkMonitor.unregisterCallback()
    }

    fun vibrate(milliseconds: Long) {
        if (!AdManager.isInitialized) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        } else {
            VibratorUtil.vibrate(AdManager.application, milliseconds)
        }
    }

    fun vibrate(pattern: LongArray, repeat: Int) {
        // Unlike the single-duration overload, this overload has no initialization check here, so
        // any guard is left to AdManager.vibrate.
        AdManager.vibrate(pattern, repeat)
    }

    fun vibrateCancel() {
        if (!AdManager.isInitialized) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        } else {
            VibratorUtil.cancelVibration(AdManager.application)
        }
    }

    fun setRemoveAd(isRemoveAd: Boolean) {
        // PrefsStore.putBoolean takes the value before the key. Reading the flag goes through
        // AdManager.isRemoveAd instead of reading this store directly.
        PrefsStore.getInstance().putBoolean(isRemoveAd, StringDecoder.decode("", ""))
    }

    fun isRemoveAd(): Boolean {
        return AdManager.isRemoveAd()
    }

    fun shareMessage(shareTitle: String, shareUrl: String, shareMethod: ShareMethod) {
        AdManager.shareMessage(shareTitle, shareUrl, shareMethod)
    }

    fun requestReview(activity: Activity) {
        AdManager.requestReview(activity)
    }

    fun getOnlineConfig(): String {
        // A null config value becomes an empty string, so callers never receive null.
        return AdConfigManager.getConfigJsonValue() ?: ""
    }

    fun getUserPropertyCampaign(): String {
        return AdManager.getUserPropertyCampaign()
    }

    fun getUserPropertyCreative(): String {
        return AdManager.getUserPropertyCreative()
    }

    fun getGaId(): String? {
        val gaId: String?
        if (!AdManager.isInitialized) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            gaId = ""
        } else {
            // Fall back to the stored id when none is cached yet
            if (TextUtils.isEmpty(AdIdStore.adId)) {
                // The preference value is written back into AdIdStore.adId, so later calls skip
                // this lookup unless the value read was null or empty.
                AdIdStore.adId = PrefsStore.getInstance().prefs.getString(StringDecoder.decode("", ""), null)
            }
            gaId = AdIdStore.adId
        }
        return gaId
    }

    fun requestFCMToken() {
        AdManager.requestFCMToken(true)
    }

    fun showMediationDebugger() {
        AdManager.showMediationDebugger()
    }
}
