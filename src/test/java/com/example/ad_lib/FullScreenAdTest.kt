package com.example.ad_lib

import ad.appopen.NativeAdManager
import ad.config.AdConfigManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.ads.WeightedCustomAd
import com.example.ad_lib.ad.NativeAdHostActivity
import com.example.ad_lib.ad.WCustomAdActivity
import com.example.ad_lib.sdk.bean.CustomAdConfig
import decoder.StringDecoder
import network.NetworkMonitor
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The full-screen native ad and the own video ad (NativeAdHostActivity, WCustomAdActivity) with their countdown and close. Every placement is a hidden
 * string, the card's, so NativeAdManager.show never starts the host: it is started by its own AdHostHelper.launch. The
 * own video ad is the one WeightedCustomAd.load would pick from the own-ad list, which only ConfigLoader's fetch (a
 * hidden URL) brings: it is given as selectedAd.
 */
@RunWith(RobolectricTestRunner::class)
class FullScreenAdTest {
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun <T : View> View.view(id: Int): T = findViewById(id)

    private val ownAd = CustomAdConfig(packName = "com.b", appName = "B",
        videoUrl = "file:///b.mp4", deepLink = "https://example.com/b", weight = 5f)

    private fun startOwnAd(rec: AdRecorder) = TestHost.start().let { activity ->
        val holder = WeightedCustomAd().apply { callback = rec; selectedAd = ownAd }
        holder.show(StringDecoder.decode("", ""))
        Robolectric.buildActivity(WCustomAdActivity::class.java, shadowOf(activity).nextStartedActivity) to holder
    }

    @Test
    fun nativeAdFillsCountsDownThenCloses() {
        val activity = TestHost.startSettled()
        AdConfigManager.loadNativeIdBeans(keyed("""[["0.5","native-unit"]]"""))
        val rec = AdRecorder()
        val native = NativeAdManager()
        native.load(null, rec)
        TestHost.idle()
        assertTrue(native.isReady())
        NativeAdHostActivity.AdHostHelper.launch(activity, native, StringDecoder.decode("", ""))
        val controller = Robolectric.buildActivity(NativeAdHostActivity::class.java, shadowOf(activity).nextStartedActivity)
            .create().start().resume()
        val host = controller.get().window.decorView
        assertEquals(View.INVISIBLE, host.view<View>(R.id.ad_body).visibility) // the blank ad has no body
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, null)) // back is disabled
        idleFor(10_000)
        assertEquals("6", host.view<TextView>(R.id.tv_countdown).text.toString()) // 15 s for the hidden placement
        assertEquals(View.INVISIBLE, host.view<View>(R.id.iv_close).visibility)
        idleFor(6_000)
        assertEquals(View.VISIBLE, host.view<View>(R.id.iv_close).visibility)
        assertEquals(View.INVISIBLE, host.view<View>(R.id.tv_countdown).visibility)
        host.view<View>(R.id.iv_close).performClick()
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
        assertEquals(listOf("requested", "loaded", "rewarded()", "closed(true, )"), rec.events)
        assertEquals(null, native.nativeAd)
    }

    @Test
    fun ownVideoPlaysToItsEndThenFallbackClickAndClose() {
        val rec = AdRecorder()
        val (controller, holder) = startOwnAd(rec)
        controller.setup()
        TestHost.idle()
        val page = controller.get().window.decorView
        assertEquals("B", page.view<TextView>(R.id.tv_app_name).text.toString())
        // the video ended: fallback view with the close button
        assertEquals(View.VISIBLE, page.view<View>(R.id.ll_display_view).visibility)
        assertEquals(View.VISIBLE, page.view<View>(R.id.iv_close).visibility)
        page.view<View>(R.id.ad_call_to_action).performClick()
        assertEquals(ownAd.deepLink, shadowOf(page.view<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
        page.view<View>(R.id.iv_close).performClick()
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
        assertEquals(listOf("shown()", "rewarded()", "clicked()", "closed(true, )"), rec.events)
        assertEquals(null, holder.selectedAd)
    }

    @Test
    fun ownAdIsNotStartedOffline() {
        val rec = AdRecorder()
        val activity = TestHost.start()
        NetworkMonitor.onNetworkLost()
        try {
            WeightedCustomAd().apply { callback = rec; selectedAd = ownAd }.show(StringDecoder.decode("", ""))
            assertNull(shadowOf(activity).nextStartedActivity)
            assertEquals(listOf("requested", "loadFailed(999999)"), rec.events) // the reload finds no own-ad list offline
        } finally {
            NetworkMonitor.onNetworkAvailable()
        }
    }

    @Test
    fun ownAdCountdownShowsCloseWhileTheVideoIsPausedAndCloseGoesToFallbackFirst() {
        val rec = AdRecorder()
        val (controller, _) = startOwnAd(rec)
        controller.create().start().resume().pause() // the video paused before it could end
        val page = controller.get().window.decorView
        idleFor(10_000)
        assertEquals("6", page.view<TextView>(R.id.tv_countdown).text.toString())
        assertEquals(View.INVISIBLE, page.view<View>(R.id.iv_close).visibility)
        idleFor(6_000)
        assertEquals(View.VISIBLE, page.view<View>(R.id.iv_close).visibility)
        assertEquals(listOf("shown()"), rec.events)
        page.view<View>(R.id.iv_close).performClick()
        assertEquals(View.VISIBLE, page.view<View>(R.id.ll_display_view).visibility)
        assertEquals(false, controller.get().isFinishing)
        page.view<View>(R.id.iv_close).performClick()
        assertTrue(controller.get().isFinishing)
        assertEquals(listOf("shown()", "rewarded()"), rec.events)
    }
}

/** The own video ad after the process was gone: Android restores WCustomAdActivity, which nothing in this process launched. */
@RunWith(RobolectricTestRunner::class)
class OwnAdRestoreTest {
    @Test
    fun restoredWithoutItsAdTheScreenCloses() {
        TestHost.start()
        assertTrue(Robolectric.buildActivity(WCustomAdActivity::class.java).create().get().isFinishing)
    }
}
