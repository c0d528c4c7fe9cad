/*
 * Shows a card ad anchored to the bottom of the foreground activity's content view. The card is
 * built either from a promotion config chosen by weight or from an AdMob native ad held by a
 * NativeAdManager. Shared object state links the steps: pickWeightedConfig sets currentConfig, a
 * show method inflates the layout and keeps soft references, attachToActivity posts
 * addCardToLayout to size, report and count the card, and scheduleAdRefresh starts a CardTimer
 * whose finish hands control back to AdDispatcher. removeCard undoes this according to cardType.
 */
package ad.event

import ad.appopen.NativeAdManager
import ad.config.AdConfigManager
import ad.core.AdCallback
import ads.util.AnalyticsHelper
import ads.util.Logger
import ads.util.PrefsStore
import ads.util.ScreenUtil
import ads.util.runOnUiThread
import ads.util.ToastUtil
import app.ads.ConfigLoader
import com.bumptech.glide.Glide
import com.example.ad_lib.R
import com.example.ad_lib.sdk.bean.CustomAdConfig
import com.example.ad_lib.sdk.bean.WCardAdSize
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import network.NetworkMonitor
import decoder.StringDecoder
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import java.lang.ref.SoftReference
import java.util.Random

object CardAdManager {

    // ===== 顶级独立字段 =====
    var cardViewRef = SoftReference<View?>(null)
    /**
     * Soft references let the card and its parent be reclaimed under memory pressure; removeCard
     * then finds null and skips removeView.
     */
    var parentViewRef = SoftReference<ViewGroup?>(null)
    /**
     * Holds at most one timer: startCountdown cancels the old one before replacing it.
     */
    var countDownTimer: CardTimer? = null
    var currentConfig: CustomAdConfig? = null
    /**
     * Set true as soon as a show starts, even when that show then returns early without attaching
     * a card.
     */
    var cardShowing = false
    @JvmField
    var cardSize = WCardAdSize.SIZE640X360
    @JvmField
    var marginLeft = 0
    @JvmField
    var marginRight = 0
    @JvmField
    var marginTop = 0
    @JvmField
    var marginBottom = 0
    @JvmField
    var cardRotation = 0f
    var nativeAdManager: NativeAdManager? = null
    /**
     * Chooses removeCard's cleanup branch and labels the show and click analytics; each show
     * method overwrites it.
     */
    var cardType = StringDecoder.decode("", "")

    // ===== 定时刷新调度 =====

    class CardTimer(duration: Long) : CountDownTimer(duration, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
        }

        // Ticks do nothing; the refresh happens only when the countdown ends.
        override fun onFinish() {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            AdDispatcher.retryPendingShow()
        }
    }

    fun scheduleAdRefresh() {
        val settings = AdConfigManager.cardSettings

        // 序列第 6 项为开关，第 7 项为倒计时秒数
        if (settings != null && settings.size >= 7) {
            val refreshSwitch = settings[5]
            val refreshSeconds = settings[6]

            // 0 turns refresh off; any other value turns it on.
            if (refreshSwitch == 0) {
                Logger.log(Logger.TAG, StringDecoder.decode("", ""))
                return
            }
            // CountDownTimer posts its ticks through the looper of the thread that creates it, so
            // it is created on the UI thread.
            runOnUiThread { startCountdown(refreshSeconds) }
        } else {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        }
    }

    fun startCountdown(seconds: Int) {
        countDownTimer?.cancel()
        // Seconds become milliseconds: 30 gives 30,000 ms with a tick every 1,000 ms.
        countDownTimer = CardTimer(seconds * 1000L)
        countDownTimer?.start()
    }

    // ===== 广告视图管理 =====

    fun removeCard() {
        // Cancelling first stops a pending refresh from firing after the card is gone.
        countDownTimer?.cancel()
        val parent = parentViewRef.get()
        val view = cardViewRef.get()
        if (view != null && parent != null) {
            parent.removeView(view)
        }
        // A custom card only drops its config, so isCardAvailable will pick again. A native card
        // destroys and clears its ad and reports a completed close to the manager's callback.
        if (cardType == StringDecoder.decode("", "")) {
            currentConfig = null
        } else if (cardType == StringDecoder.decode("", "")) {
            nativeAdManager?.destroyAd()
            nativeAdManager?.clearNativeAd()
            nativeAdManager?.callback?.let { it.onClosed(true, cardType) }
        }
        AdManager.application
        AdManager.callback?.onCardAdRemoved()
        cardShowing = false
    }

    fun setMarginLeft(marginValue: Int) {
        marginLeft = marginValue
    }

    fun setMarginRight(marginValue: Int) {
        marginRight = marginValue
    }

    fun setMarginTop(marginValue: Int) {
        marginTop = marginValue
    }

    fun setMarginBottom(marginValue: Int) {
        marginBottom = marginValue
    }

    fun launchDeepLink(deepLink: String, packageName: String?) {
        // An empty link skips the launch but still runs the remove-after-click check below.
        if (deepLink.isNotEmpty()) {
            val intent = Intent(StringDecoder.decode("", "")).apply {
                data = Uri.parse(deepLink)
                // The intent is tied to a package only when one is given; an empty name lets the
                // system choose the handler.
                if (!packageName.isNullOrEmpty()) setPackage(packageName)
            }
            try {
                // With no live activity nothing launches; a missing handler app is caught and only
                // printed.
                AdManager.activityRef.get()?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
        val settings = AdConfigManager.cardSettings
        // Index 4 of the card settings is the remove-after-click flag. Only exactly 1 triggers it,
        // and a list shorter than five entries skips the check.
        if (settings != null && settings.size >= 5) {
            val removeAfterClick = settings[4]
            if (removeAfterClick == 1) {
                AdDispatcher.retryPendingShow()
            }
        }
    }

    fun onSponsorClick(v: View) {
        // Without a privacy URL from ConfigLoader the tap does nothing.
        ConfigLoader.getAdPrivacy()?.let { privacyUrl ->
            launchDeepLink(privacyUrl, "")
        }
    }

    fun openUrl(url: String, target: String) {
        launchDeepLink(url, target)
    }

    /**
     * A click loads the config's deep link inside the card's own WebView and is counted only while
     * the network is up; offline, a toast is shown instead.
     */
    fun onCardClick(adWebView: WebView, v: View) {
        if (currentConfig != null) {
            if (NetworkMonitor.isConnected()) {
                adWebView.loadUrl(currentConfig!!.deepLink)
                AnalyticsHelper.trackCodedEvent(cardType)
            } else {
                ToastUtil.showToast(StringDecoder.decode("", ""))
            }
        }
    }

    /**
     * Same flow as onCardClick, attached to the call-to-action button.
     */
    fun onDeepLinkClick(adWebView: WebView, v: View) {
        if (currentConfig != null) {
            if (NetworkMonitor.isConnected()) {
                adWebView.loadUrl(currentConfig!!.deepLink)
                AnalyticsHelper.trackCodedEvent(cardType)
            } else {
                ToastUtil.showToast(StringDecoder.decode("", ""))
            }
        }
    }

    fun showAdmobCard() {
        cardType = StringDecoder.decode("", "")
        cardShowing = true
        // A config is picked here only when offline. Online, the card reuses whatever
        // currentConfig already holds and shows nothing if that is null.
        if (!NetworkMonitor.isConnected()) {
            pickWeightedConfig()
        }
        val app = AdManager.application
        // cardShowing and cardType are already set if either of these early returns is taken.
        val activity = AdManager.activityRef.get() ?: return
        if (currentConfig == null) {
            return
        }

        val cardView = LayoutInflater.from(activity).inflate(
            R.layout.wsdk_ad_admob_native_card, null
        )
        cardViewRef = SoftReference(cardView)

        val contentImage = cardView.findViewById<ImageView>(R.id.ad_content)
        val adIcon = cardView.findViewById<ImageView>(R.id.ad_app_icon)
        val adHeadline = cardView.findViewById<TextView>(R.id.ad_headline)
        val adBody = cardView.findViewById<TextView>(R.id.ad_body)
        val adCallToButton = cardView.findViewById<Button>(R.id.ad_call_to_action)

        // Image fields that start with the decoded prefix are loaded by Glide as URLs. Anything
        // else is looked up as a resource name in the app's package, and a name with no match
        // resolves to 0.
        if (currentConfig!!.bannerUrl.startsWith(StringDecoder.decode("", ""))) {
            Glide.with(cardView).load(currentConfig!!.bannerUrl).into(contentImage)
        } else {
            Glide.with(cardView).load(
                activity.resources.getIdentifier(currentConfig!!.bannerUrl, StringDecoder.decode("", ""), activity.packageName)
            ).into(contentImage)
        }
        if (currentConfig!!.appIconUrl.startsWith(StringDecoder.decode("", ""))) {
            Glide.with(cardView).load(currentConfig!!.appIconUrl).into(adIcon)
        } else {
            Glide.with(cardView).load(
                activity.resources.getIdentifier(currentConfig!!.appIconUrl, StringDecoder.decode("", ""), activity.packageName)
            ).into(adIcon)
        }
        adHeadline.text = currentConfig!!.appName
        adBody.text = currentConfig!!.adDescription
        adCallToButton.text = StringDecoder.decode("", "")

        // Clicks load the deep link page into this WebView, which runs with JavaScript and DOM
        // storage enabled.
        val adWebView: WebView = cardView.findViewById(R.id.webView)
        adWebView.settings.javaScriptEnabled = true
        adWebView.settings.domStorageEnabled = true
        adWebView.settings.useWideViewPort = true
        adWebView.settings.loadWithOverviewMode = true
        adWebView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        adWebView.settings.allowFileAccess = true
        adWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        adWebView.settings.loadsImagesAutomatically = true
        adWebView.settings.defaultTextEncodingName = StringDecoder.decode("", "")

        adWebView.webViewClient = PlainWebViewClient()
        cardView.setOnClickListener { onCardClick(adWebView, it) }
        adCallToButton.setOnClickListener { onDeepLinkClick(adWebView, it) }

        val adIconPrivacy = cardView.findViewById<ImageView>(R.id.iv_sponsor)
        adIconPrivacy.visibility = View.VISIBLE
        adIconPrivacy.setOnClickListener { onSponsorClick(it) }

        attachToActivity(cardView, activity)
    }

    fun showNativeCard(activity: Activity, manager: NativeAdManager) {
        cardShowing = true
        cardType = StringDecoder.decode("", "")
        nativeAdManager = manager
        val cardView = LayoutInflater.from(activity).inflate(
            R.layout.wsdk_ad_admob_native_card, null
        )
        cardViewRef = SoftReference(cardView)

        val nativeAdView = cardView.findViewById<NativeAdView>(R.id.native_ad_view)
        val mediaView = cardView.findViewById<MediaView>(R.id.ad_media)
        val adIcon = cardView.findViewById<ImageView>(R.id.ad_app_icon)
        val adHeadline = cardView.findViewById<TextView>(R.id.ad_headline)
        val adBody = cardView.findViewById<TextView>(R.id.ad_body)
        val adCallToAction = cardView.findViewById<Button>(R.id.ad_call_to_action)

        // Each child view is registered on NativeAdView so the ads SDK can track impressions and
        // clicks on it; setNativeAd comes after these assignments.
        nativeAdView.mediaView = mediaView
        nativeAdView.iconView = adIcon
        nativeAdView.headlineView = adHeadline
        nativeAdView.bodyView = adBody
        nativeAdView.callToActionView = adCallToAction

        val nativeAd = manager.nativeAd
        // A null native ad still attaches the empty layout.
        nativeAd?.let {
            adHeadline.text = nativeAd.headline
            mediaView.mediaContent = nativeAd.mediaContent
            mediaView.imageScaleType = ImageView.ScaleType.CENTER_CROP

            // A missing body or call to action becomes INVISIBLE and keeps its space, while a
            // missing icon uses GONE and collapses.
            if (nativeAd.body == null) {
                adBody.visibility = View.INVISIBLE
            } else {
                adBody.visibility = View.VISIBLE
                adBody.text = nativeAd.body
            }
            if (nativeAd.callToAction == null) {
                adCallToAction.visibility = View.INVISIBLE
            } else {
                adCallToAction.visibility = View.VISIBLE
                adCallToAction.text = nativeAd.callToAction
            }
            if (nativeAd.icon == null) {
                adIcon.visibility = View.GONE
            } else {
                adIcon.setImageDrawable(nativeAd.icon?.drawable)
                adIcon.visibility = View.VISIBLE
            }

            nativeAdView.setNativeAd(nativeAd)

            val vc = nativeAd.mediaContent?.videoController
            if (vc != null && nativeAd.mediaContent!!.hasVideoContent()) {
                vc.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
                    override fun onVideoEnd() {
                        super.onVideoEnd()
                    }
                }
            }
        }
        attachToActivity(cardView, activity)
    }

    fun setCardRotation(rotation: Float) {
        cardRotation = rotation
    }

    fun setCardSize(size: WCardAdSize) {
        cardSize = size
    }

    fun attachToActivity(cardView: View, activity: Activity) {
        // Layout is deferred to a post on the content view, and an activity without a content view
        // gets no card.
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
        parentViewRef = SoftReference(rootView)
        rootView?.post {
            addCardToLayout(activity, cardView, rootView)
        }
    }

    fun addCardToLayout(activity: Activity, cardView: View, rootView: ViewGroup?) {
        // The WRAP_CONTENT height is replaced by the card's aspect ratio. On a 1080 px screen with
        // a size 640 wide and 360 high, the height is 1080 * 360 / 640 = 607 px.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(marginLeft, marginTop, marginRight, marginBottom)
            val screenWidth = ScreenUtil.getScreenWidth(activity)
            height = screenWidth * cardSize.height / cardSize.width
            gravity = Gravity.BOTTOM
        }
        cardView.layoutParams = params
        cardView.rotation = cardRotation

        // A view that already has a parent is not added again, but the show is still reported and
        // counted and the refresh timer restarts.
        if (cardView.parent == null) {
            rootView?.addView(cardView)
        } else {
            Logger.log(StringDecoder.decode("", ""))
        }

        AnalyticsHelper.trackTextEvent(cardType)
        AdManager.application
        AdManager.callback?.onCardAdShow()

        // The stored count goes up by one on each call: a stored 4 becomes 5.
        val showCount = PrefsStore.getInstance().getInt(PrefsStore.cardShowCountKey) + 1
        PrefsStore.getInstance().putInt(showCount, PrefsStore.cardShowCountKey)
        Logger.log(StringDecoder.decode("", "") + showCount)

        scheduleAdRefresh()
    }

    /**
     * When no config is held this runs a weighted pick, so a true result leaves currentConfig
     * ready for showAdmobCard.
     */
    fun isCardAvailable(): Boolean {
        if (currentConfig != null) return true
        pickWeightedConfig()
        return currentConfig != null
    }

    // 按权重区间随机选取一个自定义广告配置
    fun pickWeightedConfig() {
        val adCards = ConfigLoader.getCustomAdList()
        val rawPackVo = AdConfigManager.promotionBeans
        val weightedPackVo = ArrayList<CustomAdConfig>()
        // With no card list nothing is picked, and currentConfig keeps its previous value.
        if (adCards == null || adCards.isEmpty()) return
        var currentSum = 0.0
        // Each kept card gets a half-open range [minRam, maxRam), laid end to end: weights 2, 3
        // and 5 give [0,2), [2,5) and [5,10). When promotion beans exist, only cards whose
        // packName matches a bean are kept, and they take that bean's weight.
        for (cfg in adCards) {
            if (rawPackVo == null || rawPackVo.isEmpty()) {
                val weight = cfg.weight.toDouble()
                cfg.minRam = currentSum
                currentSum += weight
                cfg.maxRam = currentSum
                weightedPackVo.add(cfg)
                continue
            }
            for (vo in rawPackVo) {
                if (vo.packName == cfg.packName) {
                    cfg.weight = vo.weight.toFloat()
                    cfg.minRam = currentSum
                    currentSum += cfg.weight.toDouble()
                    cfg.maxRam = currentSum
                    weightedPackVo.add(cfg)
                }
            }
        }
        // If no card matched any bean, currentSum is still 0, and every card is given a range from
        // its own weight.
        if (weightedPackVo.isEmpty()) {
            for (cfg in adCards) {
                cfg.minRam = currentSum
                currentSum += cfg.weight.toDouble()
                cfg.maxRam = currentSum
                weightedPackVo.add(cfg)
            }
        }
        // The total equals the last maxRam. A draw of 0.6 with weights 2, 3 and 5 gives the point
        // 6, which falls in [5,10) and picks the third card. If every weight is 0, no range can
        // hold the point and nothing is picked.
        var total = 0.0
        for (vo in weightedPackVo) {
            total += vo.weight.toDouble()
        }
        val randomNumber = Random().nextDouble() * total
        for (vo in weightedPackVo) {
            val candidate = randomNumber
            if (candidate >= vo.minRam && candidate < vo.maxRam) {
                currentConfig = vo
                Logger.log(StringDecoder.decode("", "") + currentConfig)
                break
            }
        }
    }
}
