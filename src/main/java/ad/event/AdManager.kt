package ad.event

import ad.config.AdConfigManager
import ad.core.AdNetworkResolver
import ads.util.AdIdStore
import ads.util.AnalyticsHelper
import ads.util.JsonMapper
import ads.util.Logger
import ads.util.PrefsStore
import ads.util.ShareHelper
import ads.util.VibratorUtil
import ads.util.runOnUiThread
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.ads.ConfigLoader
import app.facebook.FacebookLogin
import app.review.ReviewHelper
import app.ui.LoadingDialog
import billing.BillingHelper
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.bean.WCardAdSize
import com.example.ad_lib.sdk.enums.ShareMethod
import com.google.firebase.messaging.FirebaseMessaging
import com.ironsource.mediationsdk.IronSource
import decoder.StringDecoder
import java.lang.ref.WeakReference
import network.NetworkMonitor

/**
 * The SDK's core object: holds the application, the foreground activity and the host's callback,
 * starts the parts nothing else starts, and routes the public calls of WCommercialSDK.
 */
object AdManager {
    /** The SDK's settings, shipped in src/main/assets; a host app puts its own values there. */
    private const val CONFIG_ASSET = "wsdk_config.json"
    private const val KEY_LAUNCHED = "wsdk_launched"
    private const val REQUEST_NOTIFICATION_PERMISSION = 1001

    lateinit var application: Application

    @JvmField
    var callback: WCommercialSDKCallBack? = null

    var activityRef = WeakReference<Activity?>(null)

    val handler = Handler(Looper.getMainLooper())

    var isInitialized = false

    var isOpenLog = false

    var isFirstLaunch = false

    /** Allow-list of packages checked through FoolTools; null skips the check. */
    val blockedPackages: List<String>?
        get() = loadConfig()?.fool

    private var sdkConfig: SDKConfig? = null
    private var configRead = false
    private var loadingDialog: LoadingDialog? = null
    private var messageIntent: Intent? = null
    private var adjustStarted = false
    private var adjustReady = false
    private var campaign = ""
    private var creative = ""

    /** Reads SDKConfig from the asset once and keeps it; null when the asset is missing or unreadable. */
    @Synchronized
    fun loadConfig(): SDKConfig? {
        if (!configRead && ::application.isInitialized) {
            sdkConfig = runCatching {
                application.assets.open(CONFIG_ASSET).bufferedReader().use { it.readText() }
            }.getOrNull()?.let { JsonMapper.fromJson(it, SDKConfig::class.java) }
            configRead = true
        }
        return sdkConfig
    }

    fun init(application: Application) {
        this.application = application
        val prefs = PrefsStore.getInstance()
        isFirstLaunch = !prefs.getBoolean(KEY_LAUNCHED)
        prefs.putBoolean(true, KEY_LAUNCHED)
        isInitialized = true
        AnalyticsHelper.updateStartTime(System.currentTimeMillis())
        AnalyticsHelper.getSdk()
        AnalyticsHelper.enableAutoTrack()
        BillingHelper.initialize(application, loadConfig()?.gpConfig)
        // The foreground observer goes in before the advertising id is fetched in the background:
        // both keep their value under the same hidden prefs key.
        SplashManager.register()
        AdIdStore.init(application)
        AdConfigManager.fetchConfig()
        ConfigLoader.fetchConfig()
        // The connectivity service's name is a hidden string, so getSystemService returns null and
        // registerCallback() throws on this build: log it and keep the rest of the start.
        runCatching { NetworkMonitor.registerCallback() }
            .onFailure { Logger.log(Logger.TAG, "NetworkMonitor.registerCallback failed: $it") }
    }

    fun startAds(activity: Activity, callback: WCommercialSDKCallBack) {
        this.callback = callback
        activityRef = WeakReference(activity)
        loadConfig()?.let { AdDispatcher.init(activity, it, AdNetworkResolver()) }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        FacebookLogin.getCallbackManager()?.onActivityResult(requestCode, resultCode, data)
        ShareHelper.onActivityResult(requestCode, resultCode, data)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        if (requestCode == REQUEST_NOTIFICATION_PERMISSION) {
            Logger.log(Logger.TAG, "notification permission: " + grantResults.joinToString())
        }
    }

    fun onResume(activity: Activity) {
        activityRef = WeakReference(activity)
        IronSource.onResume(activity)
        Adjust.onResume()
    }

    fun onPause(activity: Activity) {
        IronSource.onPause(activity)
        Adjust.onPause()
    }

    /** Keeps the intent a tapped push notification opens; asks for POST_NOTIFICATIONS on API 33+. */
    fun initFirebaseMessage(activity: Activity, intent: Intent) {
        messageIntent = intent
        if (Build.VERSION.SDK_INT >= 33 &&
            activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_NOTIFICATION_PERMISSION)
        }
    }

    fun getPendingIntent(): Intent? = messageIntent

    fun requestFCMToken(isCallBack: Boolean) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!isCallBack) return@addOnCompleteListener
            if (task.isSuccessful) {
                callback?.onFCMTokenCallBack(true, task.result ?: "", null)
            } else {
                callback?.onFCMTokenCallBack(false, "", task.exception?.message)
            }
        }
    }

    /** Starts Adjust from the config's ajConfig (token and the five-part app secret); repeat calls do nothing. */
    @Synchronized
    fun startAdjust() {
        if (adjustStarted) return
        val ajConfig = loadConfig()?.ajConfig ?: return
        adjustStarted = true
        val config = AdjustConfig(application, ajConfig.token, AdjustConfig.ENVIRONMENT_PRODUCTION)
        val key = ajConfig.key
        if (key.size >= 5) {
            config.setAppSecret(key[0], key[1], key[2], key[3], key[4])
        }
        config.setOnAttributionChangedListener { attribution ->
            campaign = attribution?.campaign ?: ""
            creative = attribution?.creative ?: ""
            AnalyticsHelper.setUserFirstValue(campaign)
            AnalyticsHelper.setUserOnceValue(creative)
            callback?.onAdjustCallBack(true)
        }
        Adjust.onCreate(config)
        adjustReady = true
    }

    fun isAdjustReady(): Boolean = adjustReady

    fun getUserPropertyCampaign(): String = campaign

    fun getUserPropertyCreative(): String = creative

    fun showInterAd() {
        showLoading(activityRef.get())
        AdDispatcher.showInterstitial()
    }

    fun showRewardAd() {
        showLoading(activityRef.get())
        AdDispatcher.showRewardVideo()
    }

    fun showCardAd(size: WCardAdSize, leftMargin: Int, topMargin: Int, rightMargin: Int, bottomMargin: Int, rotate: Float) {
        CardAdManager.setCardSize(size)
        CardAdManager.setMarginLeft(leftMargin)
        CardAdManager.setMarginTop(topMargin)
        CardAdManager.setMarginRight(rightMargin)
        CardAdManager.setMarginBottom(bottomMargin)
        CardAdManager.setCardRotation(rotate)
        AdDispatcher.showCardAd()
    }

    fun hideCardAd() {
        AdDispatcher.retryPendingShow()
    }

    fun showBannerAd(location: Int) {
        AdDispatcher.showBanner(location)
    }

    fun hideBannerAd() {
        AdDispatcher.closeBanner()
    }

    fun purchase(activity: Activity, productId: String) {
        showLoading(activity)
        BillingHelper.startPurchase(activity, productId)
    }

    fun subscribe(activity: Activity, productId: String) {
        showLoading(activity)
        BillingHelper.startSubscription(activity, productId)
    }

    fun isNonConsumablePurchased(productId: String): Boolean = BillingHelper.isProductOwned(productId)

    /** Reads the flag WCommercialSDK.setRemoveAd writes, under the same (hidden) key. */
    fun isRemoveAd(): Boolean = PrefsStore.getInstance().getBoolean(StringDecoder.decode("", ""))

    fun shareMessage(shareTitle: String, shareUrl: String, shareMethod: ShareMethod) {
        ShareHelper.share(activityRef.get() ?: return, shareTitle, shareUrl, shareMethod)
    }

    fun requestReview(activity: Activity) {
        ReviewHelper.requestReview(activity)
    }

    fun vibrate(pattern: LongArray, repeat: Int) {
        if (!isInitialized) {
            Logger.log(Logger.TAG, "vibrate: SDK not initialised")
            return
        }
        VibratorUtil.vibratePattern(application, pattern, repeat)
    }

    /** IronSource is the mediation layer: its test suite is the mediation debugger. */
    fun showMediationDebugger() {
        IronSource.launchTestSuite(activityRef.get() ?: return)
    }

    /** Shows the loading dialog while a show or purchase call waits; scheduleDismiss() closes it. */
    private fun showLoading(activity: Activity?) {
        if (activity == null) return
        runOnUiThread {
            if (!activity.isFinishing) {
                loadingDialog?.takeIf { it.isShowing }?.dismiss()
                loadingDialog = LoadingDialog(activity).also { it.show() }
            }
        }
    }

    /** Closes the loading dialog on the main thread; nothing happens when none is shown. */
    @JvmStatic
    fun scheduleDismiss() {
        handler.post {
            loadingDialog?.takeIf { it.isShowing }?.dismiss()
            loadingDialog = null
        }
    }
}
