/*
 * Loads an IronSource banner, adds it to the current activity's content view once it has loaded,
 * and passes SDK events on to the AdCallback. load saves the unit id and callback, drops any
 * earlier banner through close, starts a timeout and sets LOADING, then asks the SDK for a banner
 * on the UI thread. The listener set in load cancels the timeout when a result arrives. It then
 * either moves to LOADED and calls show, or returns to IDLE and tears the banner down.
 * bannerLayout and bannerLoaded together decide readiness, and close clears both.
 */
package ads.ironsource

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import ad.core.AdCallback
import ad.core.AdProvider
import ad.core.AdState
import ad.event.AdDispatcher
import ad.event.AdManager
import ads.util.Logger
import ads.util.runOnUiThread
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener
import decoder.StringDecoder

class BannerAd : AdProvider() {

    /**
     * The current SDK banner view. It is null before load and after close, and while it is null
     * show attaches nothing.
     */
    private var bannerLayout: IronSourceBannerLayout? = null
    /**
     * Only the load-success callback sets this to true. isReady needs both this and bannerLayout,
     * so a banner that is created but still loading is not ready.
     */
    private var bannerLoaded = false
    private var container: ViewGroup? = null

    override fun load(unitId: String?, callback: AdCallback?) {
        this.unitId = unitId
        this.callback = callback

        // A banner that has already loaded is kept and no new request is sent, although the
        // callback above has already been replaced.
        if (isReady()) {
            Logger.log(StringDecoder.decode("", ""))
            return
        }

        if (state == AdState.LOADING) {
            Logger.log(StringDecoder.decode("", ""))
            return
        }

        // Removes any leftover banner before a new one is created, so at most one layout is held.
        close()
        startTimeoutOnUiThread()
        state = AdState.LOADING
        loadStartTime = System.currentTimeMillis()

        val activity = AdManager.activityRef.get() ?: return

        val bannerSize = ISBannerSize.BANNER
        val banner = IronSource.createBanner(activity, bannerSize)
        if (banner == null) {
            cancelTimeout()
            state = AdState.IDLE
            callback?.onFailed(null, StringDecoder.decode("", ""))
            return
        }

        bannerLayout = banner

        banner.setLevelPlayBannerListener(object : LevelPlayBannerListener {
            override fun onAdLoaded(adInfo: AdInfo?) {
                bannerLoaded = true
                cancelTimeout()
                state = AdState.LOADED
                // The load time is the milliseconds elapsed since loadStartTime, passed through
                // roundSeconds. The start time is then reset so that later durations count from
                // this point.
                callback?.onLoaded(this@BannerAd, AdProvider.roundSeconds(System.currentTimeMillis() - loadStartTime))
                loadStartTime = System.currentTimeMillis()
                show(StringDecoder.decode("", ""))
            }

            override fun onAdLoadFailed(ironSourceError: IronSourceError?) {
                bannerLoaded = false
                cancelTimeout()
                state = AdState.IDLE
                close()
                callback?.onFailed(ironSourceError?.errorCode, ironSourceError?.errorMessage)
                loadStartTime = System.currentTimeMillis()
            }

            override fun onAdLeftApplication(adInfo: AdInfo?) {
                bannerLoaded = false
                state = AdState.IDLE
                callback?.onClosed(false, StringDecoder.decode("", ""))
            }

            override fun onAdClicked(adInfo: AdInfo?) {
                callback?.onClicked(StringDecoder.decode("", ""))
            }

            override fun onAdScreenPresented(adInfo: AdInfo?) {
                callback?.onShown(StringDecoder.decode("", ""))
            }

            override fun onAdScreenDismissed(adInfo: AdInfo?) {
            }
        })

        runOnUiThread { IronSource.loadBanner(bannerLayout) }
        callback?.onAdRequested()
    }

    override fun show(unitId: String) {
        if (!AdDispatcher.adShowing) return
        val activity = AdManager.activityRef.get() ?: return

        if (!isReady()) return

        val container = activity.findViewById<ViewGroup>(android.R.id.content)
        this.container = container

        // The layout work runs inside post, so it happens on the view's thread after layout passes
        // already queued.
        container?.post {
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // A pendingType of 0 pins the banner to the bottom of the screen; any other value
                // pins it to the top.
                gravity = if (AdDispatcher.pendingType == 0) Gravity.BOTTOM else Gravity.TOP
            }

            bannerLayout?.layoutParams = layoutParams
            bannerLayout?.setBackgroundColor(Color.WHITE)

            // Attach the banner only once
            if (bannerLayout?.parent == null) {
                this.container?.addView(bannerLayout)
                callback?.onShown()
            }
        }
    }

    override fun destroy() {
        load(unitId, callback)
    }

    /**
     * Returns at once when there is no banner, leaving the state unchanged. Otherwise it destroys
     * the SDK banner, detaches it from the container, sets IDLE and forgets the layout.
     */
    fun close() {
        val banner = bannerLayout ?: return
        bannerLoaded = false
        IronSource.destroyBanner(banner)
        container?.removeView(banner)
        state = AdState.IDLE
        bannerLayout = null
    }

    /**
     * Side effect: when the banner is ready, the state is forced to LOADED.
     */
    override fun isReady(): Boolean {
        val ready = bannerLayout != null && bannerLoaded
        if (ready) state = AdState.LOADED
        return ready
    }

}
