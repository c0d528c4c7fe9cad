/*
 * Shows a full-screen native ad whose source and placement are passed through static companion
 * state before the activity starts. AdHostHelper.launch stores the NativeAdManager and placement,
 * then starts the activity. onCreate reads the stored ad, binds its assets into an inflated
 * NativeAdView and starts a SkipCountDownTimer whose length depends on the placement. The close
 * button starts invisible and finishes the activity when clicked, while the back key is swallowed.
 * onDestroy cancels the timer and calls AdHostHelper.releaseAd, which destroys the ad, clears it
 * from the manager and reports the close with the placement; because this state is static, one
 * hosted ad is tracked at a time.
 */
package com.example.ad_lib.ad

import decoder.StringDecoder
import ad.appopen.NativeAdManager
import ad.event.SkipCountDownTimer
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.example.ad_lib.R
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Full-screen Activity that hosts a native ad.
 */
class NativeAdHostActivity : Activity() {

    /**
     * Created in onCreate and cancelled and nulled in onDestroy, so it is non-null only while the
     * activity is alive.
     */
    private var countdownTimer: SkipCountDownTimer? = null
    private lateinit var countdownView: TextView
    private lateinit var closeButton: ImageView

    companion object {
        /**
         * Shared by every instance: launch overwrites it, and both the countdown length and the
         * onClosed report read it.
         */
        var placement: String = StringDecoder.decode("", "")

        /**
         * Must be set by AdHostHelper.launch before the activity starts; if it is null, onCreate
         * shows no ad and releaseAd does nothing.
         */
        private var adSource: NativeAdManager? = null

        fun onCloseClicked(self: NativeAdHostActivity, view: View) {
            self.finish()
        }

        /**
         * Reads a lateinit field, so calling this before onCreate assigns countdownView throws.
         */
        fun getCountdownView(self: NativeAdHostActivity): TextView {
            return self.countdownView
        }

        fun getCloseButton(self: NativeAdHostActivity): ImageView {
            return self.closeButton
        }
    }

    object AdHostHelper {
        /**
         * The source and placement are stored statically rather than put in the Intent, so a later
         * launch replaces whatever an earlier one stored.
         */
        fun launch(activity: Activity, nativeAdSource: NativeAdManager?, placement: String) {
            adSource = nativeAdSource
            NativeAdHostActivity.placement = placement
            val intent = Intent(activity, NativeAdHostActivity::class.java)
            activity.startActivity(intent)
        }

        /**
         * Runs from onDestroy: the ad is destroyed first, then cleared from the manager, and the
         * callback receives true together with the current placement.
         */
        fun releaseAd() {
            adSource?.nativeAd?.destroy()
            adSource?.clearNativeAd()
            adSource?.callback?.onClosed(true, placement)
        }

        fun getAdSource(): NativeAdManager? {
            return adSource
        }

        fun getPlacement(): String {
            return placement
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 禁用返回鍵
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the ad can only be left through the close
            // button or by finishing the activity from elsewhere.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title request must come before setContentView, or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        setContentView(R.layout.wsdk_activity_ad_host)

        countdownView = findViewById(R.id.tv_countdown)
        closeButton = findViewById(R.id.iv_close)
        countdownView.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the close button's space in the layout, so revealing it
        // later does not shift other views.
        closeButton.visibility = View.INVISIBLE
        closeButton.setOnClickListener { onCloseClicked(this, it) }

        val container = findViewById<FrameLayout>(R.id.fl_ad_contain)
        val ad = adSource?.nativeAd

        // With no ad, the container keeps its layout contents and only the countdown runs.
        if (ad != null) {
            // 動態載入原生廣告佈局
            val adView = layoutInflater.inflate(R.layout.wsdk_ad_admob_native_full, null)
            val adViewRoot = adView.findViewById<NativeAdView>(R.id.native_ad_view)
            val mediaView: MediaView = adView.findViewById(R.id.ad_media)
            // The media view has to be registered on the NativeAdView before setNativeAd so the
            // SDK can bind the media content.
            adViewRoot.mediaView = mediaView
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            adViewRoot.headlineView = adView.findViewById(R.id.ad_headline)
            adViewRoot.bodyView = adView.findViewById(R.id.ad_body)
            adViewRoot.callToActionView = adView.findViewById(R.id.ad_call_to_action)
            adViewRoot.iconView = adView.findViewById(R.id.ad_app_icon)
            adViewRoot.priceView = adView.findViewById(R.id.ad_price)
            adViewRoot.starRatingView = adView.findViewById(R.id.ad_stars)
            adViewRoot.storeView = adView.findViewById(R.id.ad_store)
            adViewRoot.advertiserView = adView.findViewById(R.id.ad_advertiser)

            // 填入廣告內容
            (adViewRoot.headlineView as TextView).text = ad.headline
            ad.mediaContent?.let {
                mediaView.setMediaContent(it)
            }
            (adViewRoot.bodyView as TextView).let { body ->
                if (ad.body == null) {
                    body.visibility = View.INVISIBLE
                } else {
                    body.visibility = View.VISIBLE
                    body.text = ad.body
                }
            }
            // The !! throws if the inflated layout lacks ad_call_to_action; the same applies to
            // each asset view below.
            adViewRoot.callToActionView!!.let { cta ->
                if (ad.callToAction == null) {
                    cta.visibility = View.INVISIBLE
                } else {
                    cta.visibility = View.VISIBLE
                    (cta as Button).text = ad.callToAction
                }
            }
            adViewRoot.iconView!!.let { icon ->
                if (ad.icon == null) {
                    icon.visibility = View.GONE
                } else {
                    (icon as ImageView).setImageDrawable(ad.icon?.drawable)
                    icon.visibility = View.VISIBLE
                }
            }
            adViewRoot.priceView!!.let { price ->
                if (ad.price == null) {
                    price.visibility = View.GONE
                } else {
                    price.visibility = View.VISIBLE
                    (price as TextView).text = ad.price
                }
            }
            adViewRoot.storeView!!.let { store ->
                if (ad.store == null) {
                    store.visibility = View.GONE
                } else {
                    store.visibility = View.VISIBLE
                    (store as TextView).text = ad.store
                }
            }
            adViewRoot.starRatingView!!.let { stars ->
                if (ad.starRating == null) {
                    stars.visibility = View.GONE
                } else {
                    (stars as RatingBar).rating = ad.starRating!!.toFloat()
                    stars.visibility = View.VISIBLE
                }
            }
            adViewRoot.advertiserView!!.let { advertiser ->
                if (ad.advertiser == null) {
                    advertiser.visibility = View.GONE
                } else {
                    (advertiser as TextView).text = ad.advertiser
                    advertiser.visibility = View.VISIBLE
                }
            }
            // Called after every asset view is registered and filled, so the SDK links clicks and
            // impressions to those views.
            adViewRoot.setNativeAd(ad)

            // 若有影片內容則設定 VideoController 回調
            val vc: VideoController? = ad.mediaContent?.videoController
            if (vc != null && ad.mediaContent!!.hasVideoContent()) {
                // The callbacks object overrides nothing, so video events are received but
                // ignored.
                vc.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {}
            }
            // Removing existing children first keeps a single ad view in the container.
            container.removeAllViews()
            container.addView(adView)
        }


        countdownView.visibility = View.VISIBLE
        // A placement that matches the decoded value gets 15000 ms, any other gets 5000 ms; with
        // the added 1000 ms the timer runs 16000 or 6000 ms.
        val duration = if (placement == StringDecoder.decode("", "")) 15000L else 5000L
        // The timer receives this activity, which gives it access to the countdown view and close
        // button through the companion accessors.
        countdownTimer = SkipCountDownTimer(this, duration + 1000L)
        countdownTimer?.start()
    }

    override fun onDestroy() {
        countdownTimer?.cancel()
        countdownTimer = null
        // Releasing here ties the ad's lifetime to this activity, so the ad is destroyed however
        // the activity ends.
        AdHostHelper.releaseAd()
        super.onDestroy()
    }
}
