package com.example.ad_lib

import ad.appopen.AdsInitializer
import ad.core.AdSlot
import ad.event.AdDispatcher
import ad.event.AdManager
import ads.ironsource.IronSourceAdapter
import android.view.ViewGroup
import android.os.Looper
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.ironsource.mediationsdk.IronSourceBannerLayout
import decoder.StringDecoder
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * ad/core/AdSlot: load through a registered network, show once loaded, the 5 s timeout. Every slot the program makes
 * has the hidden ad type (""), which the load-failure back-off in AdEventReporter skips: no test reaches the back-off.
 */
@RunWith(RobolectricTestRunner::class)
class AdSlotTest {
    private val hidden = StringDecoder.decode("", "") // ad types and keys, as the code builds them

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun loadFailsWithoutConfigOrNetwork() {
        TestHost.start()
        val rec = AdRecorder()
        AdSlot(hidden, "u1", null).load(rec, true)
        AdSlot(hidden, "u2", AdConfigBean("n", "t", "none", "pos")).load(rec, false)
        assertEquals(listOf("failed(999999, u1)", "failed(999999, null)"), rec.events)
    }

    @Test
    fun forcedLoadShowsTheBannerOnceLoaded() {
        // IronSource registered as AdDispatcher.init registers a network (its hidden name keeps the resolver from it);
        // every ad type finds its banner on this build (hidden keys)
        val activity = TestHost.startSettled()
        IronSourceAdapter.init(activity, "app-key")
        TestHost.idle()
        AdDispatcher.businessSdks["ironsource"] = IronSourceAdapter
        WCommercialSDK.showBannerAd() // the host asks for a banner
        val rec = AdRecorder()
        val slot = AdSlot(hidden, "u", AdConfigBean("n", "t", "ironsource", "pos"))
        slot.load(rec, true)
        TestHost.idle()
        assertEquals(listOf("requested", "loaded", "shown(u)"), rec.events)
        assertEquals(false, slot.loading)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertTrue(content.getChildAt(content.childCount - 1) is IronSourceBannerLayout)
    }

    @Test
    fun interstitialAndRewardedLoadAgainOnceTheHostActivityIsBack() {
        val activity = TestHost.start()
        IronSourceAdapter.init(activity, "app-key")
        TestHost.idle()
        val ads = listOf(IronSourceAdapter.getInterstitial(), IronSourceAdapter.getRewarded())
        val rec = AdRecorder()
        AdManager.activityRef.clear() // the host activity collected
        ads.forEach { it.load("u", rec) }
        WCommercialSDK.onResume(activity)
        ads.forEach { it.load("u", rec) }
        TestHost.idle()
        assertEquals(listOf("failed(999999, null)", "failed(999999, null)", "requested", "requested", "loaded", "loaded"), rec.events)
    }

    @Test
    fun unitWithoutReadyProviderTimesOutAfterFiveSeconds() {
        TestHost.start()
        AdDispatcher.businessSdks["admob"] = AdsInitializer // its getBanner() is null: no provider
        val rec = AdRecorder()
        val slot = AdSlot(hidden, "u", AdConfigBean("n", "t", "admob", "pos"))
        slot.load(rec, false)
        slot.unitId = "w" // a show request, as AdSlotManager.requestAd makes it
        idleFor(4900)
        assertEquals(emptyList<String>(), rec.events)
        idleFor(200)
        assertEquals(listOf("failed(999999, w)"), rec.events)
        assertEquals(true, slot.timedOut)
    }
}
