/*
 * Shows a full-screen video ad, then a display panel, using an id, callback and config held in
 * static fields. AdLauncher.start stores those three values and launches the activity. onCreate
 * reads them back, fills in the icons, texts and banner, plays the video with ExoPlayer and starts
 * a countdown timer. Install and call-to-action clicks load the deep link into the WebView and
 * notify the callback. The first close press switches to the display panel and reports a reward, a
 * second press finishes. onDestroy releases the player and WebView and reports the close.
 */
package com.example.ad_lib.ad

import app.ads.ConfigLoader
import app.ads.WeightedCustomAd
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import decoder.StringDecoder
import com.bumptech.glide.Glide
import com.example.ad_lib.R
import com.example.ad_lib.sdk.bean.CustomAdConfig
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.StyledPlayerView
import ad.event.AdCountdownTimer
import ad.event.AdPlayerListener
import ad.event.AdWebViewClient
import network.NetworkMonitor
import ads.util.AnalyticsHelper
import ads.util.ToastUtil

class WCustomAdActivity : Activity() {

    private var playerControlView: PlayerControlView? = null
    /**
     * These two views are internal rather than private, so other classes in the module can reach
     * them.
     */
    internal lateinit var countdownText: TextView
    internal lateinit var closeButton: ImageView
    private lateinit var voiceButton: ImageView
    private lateinit var installLayout: ConstraintLayout
    private lateinit var displayView: LinearLayout
    private lateinit var webView: WebView
    private var player: ExoPlayer? = null
    private var playerView: StyledPlayerView? = null
    /**
     * Set at the very start of onCreate, before any view setup or the config check.
     */
    internal var startTime: Long = 0
    /**
     * Set only by showFallbackView, and decides whether a close press swaps panels or finishes the
     * activity.
     */
    private var isClosed = false
    /**
     * Starts false, so the video begins at full volume until the voice button is pressed.
     */
    private var isMuted = false
    private var countDownTimer: AdCountdownTimer? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTime = System.currentTimeMillis()
        // hide statusbar of Android
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The fullscreen flag together with the immersive-sticky system UI flags hides both the
        // status bar and the navigation bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        setContentView(R.layout.wsdk_activity_custom_ad)
        countdownText = findViewById(R.id.tv_countdown)
        closeButton = findViewById(R.id.iv_close)
        voiceButton = findViewById(R.id.iv_voice)
        installLayout = findViewById(R.id.constraint_video_install)
        displayView = findViewById(R.id.ll_display_view)
        // All views are bound before the config check, so onDestroy can still call webView.destroy
        // after an early finish. Otherwise the lateinit access would throw.
        webView = findViewById(R.id.webView)
        if (!hasConfig()) { // restored after the process was gone: the ad it showed went with it
            finish()
            return
        }


        //logo
        val appLogo = findViewById<ImageView>(R.id.iv_app_icon)
        val adIconView = findViewById<ImageView>(R.id.ad_app_icon)
        // A value that starts with the decoded prefix is handed to Glide as a string. Any other
        // value is treated as a resource name and resolved with getIdentifier, which returns 0
        // when nothing matches.
        if (AdLauncher.getConfig().appIconUrl.startsWith(StringDecoder.decode("", ""))) {
            Glide.with(baseContext).load(AdLauncher.getConfig().appIconUrl).into(appLogo)
            Glide.with(baseContext).load(AdLauncher.getConfig().appIconUrl).into(adIconView)
        } else {
            Glide.with(baseContext).load(resources.getIdentifier(AdLauncher.getConfig().appIconUrl, StringDecoder.decode("", ""), packageName)).into(appLogo)
            Glide.with(baseContext).load(resources.getIdentifier(AdLauncher.getConfig().appIconUrl, StringDecoder.decode("", ""), packageName)).into(adIconView)
        }

        // text
        findViewById<TextView>(R.id.tv_app_name).text = AdLauncher.getConfig().appName
        findViewById<TextView>(R.id.tv_app_desc).text = AdLauncher.getConfig().adDescription
        findViewById<TextView>(R.id.ad_headline).text = AdLauncher.getConfig().appName
        val rateBar = findViewById<RatingBar>(R.id.ad_stars)
        rateBar.rating = AdLauncher.getConfig().rating
        findViewById<TextView>(R.id.ad_title).text = AdLauncher.getConfig().adTitle
        findViewById<TextView>(R.id.ad_desc).text = AdLauncher.getConfig().adDescription

        //banner
        val bannerImageView = findViewById<ImageView>(R.id.iv_banner)
        // The banner follows the same rule as the icons: the prefix means a string load, anything
        // else means a resource-name lookup.
        if (AdLauncher.getConfig().bannerUrl.startsWith(StringDecoder.decode("", ""))) {
            Glide.with(baseContext).load(AdLauncher.getConfig().bannerUrl)
                .into(bannerImageView)
        } else {
            Glide.with(baseContext).load(resources.getIdentifier(AdLauncher.getConfig().bannerUrl, StringDecoder.decode("", ""), packageName))
                .into(bannerImageView)
        }

        // init event
        voiceButton.setOnClickListener { onVoiceClick(it) }
        closeButton.setOnClickListener { onCloseClick(it) }
        val sponsorButton = findViewById<ImageView>(R.id.iv_sponsor)
        sponsorButton.setOnClickListener { onSponsorClick(it) }
        installLayout.setOnClickListener { onInstallClick(it) }
        findViewById<Button>(R.id.ad_call_to_action).setOnClickListener { onCallToActionClick(it) }


        // These settings apply to the deep-link page that handleAdClick later loads into this
        // WebView.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.settings.allowFileAccess = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.loadsImagesAutomatically = true
        webView.settings.defaultTextEncodingName = StringDecoder.decode("", "")
        webView.webViewClient = AdWebViewClient(this)

        // player listener
        player = ExoPlayer.Builder(this).build()
        playerView = findViewById(R.id.playerView)
        // The styled view's own controls are turned off, and the separate PlayerControlView is
        // bound to the same player instead.
        playerView?.setUseController(false)

        playerControlView = findViewById(R.id.player_control_view)
        player?.addListener(AdPlayerListener(this))
        playerControlView?.player = player
        playerView?.player = player
        val mediaItem = MediaItem.fromUri(AdLauncher.getConfig().videoUrl)
        player?.setMediaItem(mediaItem)
        player?.prepare()
        player?.play()
        // Applies the current mute state to both the player volume and the button icon.
        updateVoiceState()
        // start countdown
        countdownText.visibility = View.VISIBLE
        // An adId equal to the decoded id gets 15000 ms, and any other id gets 5000 ms. One extra
        // second is added, so a 5000 ms ad passes 6000 ms to the timer.
        val duration = if (adId == StringDecoder.decode("", "")) 15000L else 5000L
        countDownTimer = AdCountdownTimer(this, duration + 1000L)
        countDownTimer?.start()

        // callback
        adCallback?.callback?.onShown(adId)
        //report
        AnalyticsHelper.trackPairEvent(
            AdLauncher.getConfig().packName,
            AdLauncher.getConfig().videoUrl
        )
    }

    /**
     * An empty url does nothing. Otherwise the intent is restricted to the given package, and if
     * no activity there handles it, the exception is printed and dropped.
     */
    internal fun openUrlInPackage(url: String, packageName: String) {
        if (url.isNotEmpty()) {
            val intent = Intent(StringDecoder.decode("", ""))
            val contentUrl: Uri = Uri.parse(url)
            intent.data = contentUrl
            intent.setPackage(packageName)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }





    /**
     * Closing takes two steps: the first press shows the fallback panel, the second finishes the
     * activity.
     */
    fun onCloseClick(view: View) {
        if (isClosed) {
            finish()
        } else {
            showFallbackView()
        }
    }

    /**
     * The privacy URL comes from ConfigLoader, and a null or empty value makes the tap do nothing.
     */
    fun onSponsorClick(view: View) {
        val privacyUrl = ConfigLoader.getAdPrivacy()
        if (!TextUtils.isEmpty(privacyUrl)) {
            val intent = Intent(StringDecoder.decode("", ""))
            intent.data = Uri.parse(privacyUrl)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    fun onInstallClick(view: View) {
        handleAdClick()
    }

    fun onCallToActionClick(view: View) {
        handleAdClick()
    }

    /**
     * Runs however the activity ended, including the early finish in onCreate, so onClosed is
     * reported even when no ad was shown.
     */
    override fun onDestroy() {
        releasePlayer()
        webView.destroy()
        adCallback?.selectedAd = null
        adCallback?.callback?.onClosed(true, adId)
        super.onDestroy()
    }

    /**
     * Returning true consumes the back key, so the ad can only be left through the close button.
     * Other keys keep their default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        playerView?.onPause()
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        playerView?.onResume()
        player?.play()
    }



    /**
     * The timer is cancelled first, and the references are nulled, so a repeated call does nothing
     * to the already released player.
     */
    private fun releasePlayer() {
        countDownTimer?.cancel()
        countDownTimer = null
        player?.release()
        player = null
        playerView?.player = null
        playerView?.visibility = View.GONE
        playerControlView?.player = null
        playerControlView?.visibility = View.GONE
    }

    /**
     * When offline, only a toast is shown: there is no analytics event, no page load and no
     * onClicked.
     */
    private fun handleAdClick() {
        if (NetworkMonitor.isConnected()) {
            AnalyticsHelper.trackKeyValueEvent(
                AdLauncher.getConfig().packName,
                AdLauncher.getConfig().videoUrl
            )
            webView.loadUrl(AdLauncher.getConfig().deepLink)
            adCallback?.callback?.onClicked(adId)
        } else {
            ToastUtil.showToast(StringDecoder.decode("", ""))
        }
    }

    internal fun showFallbackView() {
        // isClosed is set first so the next close press finishes. Every call reports onAdRewarded
        // again.
        isClosed = true
        releasePlayer()
        adCallback?.callback?.onAdRewarded(adId)
        voiceButton.visibility = View.GONE
        installLayout.visibility = View.GONE
        displayView.visibility = View.VISIBLE
    }

    private fun onVoiceClick(view: View) {
        isMuted = !isMuted
        updateVoiceState()
    }

    private fun updateVoiceState() {
        if (isMuted) {
            player?.volume = 0f
            voiceButton.setImageResource(R.drawable.wsdk_ad_voice_mute)
        } else {
            player?.volume = 1f
            voiceButton.setImageResource(R.drawable.wsdk_ad_voice)
        }
    }

    object AdLauncher {
        /**
         * The values are stored before startActivity, so onCreate can read them when it runs.
         */
        fun start(activity: Activity, id: String, callback: WeightedCustomAd?, customAdConfig: CustomAdConfig) {
            setAdId(id)
            adCallback = callback
            adConfig = customAdConfig
            activity.startActivity(Intent(activity, WCustomAdActivity::class.java))
        }

        /**
         * Throws if start has never run, because adConfig is lateinit. onCreate avoids this by
         * checking hasConfig first.
         */
        fun getConfig(): CustomAdConfig {
            return adConfig
        }
    }


    companion object {
        /**
         * These live in the companion object, so they outlast single activity instances. onDestroy
         * clears only selectedAd on the callback, not the callback itself.
         */
        private var adCallback: WeightedCustomAd? = null
        private var adId = StringDecoder.decode("", "")
        private lateinit var adConfig: CustomAdConfig
        fun hasConfig() = ::adConfig.isInitialized
        fun setAdId(id: String) {
            adId = id
        }
    }
}
