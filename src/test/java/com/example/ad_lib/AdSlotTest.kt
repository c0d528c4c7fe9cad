package com.example.ad_lib

import ad.appopen.AdsInitializer
import ad.core.AdEventReporter
import ad.core.AdNetwork
import ad.core.AdProvider
import ad.core.AdSlot
import ad.event.AdDispatcher
import ads.ironsource.InterstitialAd
import ads.ironsource.IronSourceAdapter
import android.app.Activity
import android.os.Looper
import app.ads.WeightedCustomAd
import com.example.ad_lib.sdk.bean.AdConfigBean
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** ad/core/AdSlot: load through the registered network, show once loaded, the 5 s timeout, the load-failure back-off. */
@RunWith(RobolectricTestRunner::class)
class AdSlotTest {
    /** findProvider sends every ad type to getBanner() on this build (hidden keys): this network answers there with IronSource's interstitial. */
    private object InterstitialNetwork : AdNetwork() {
        override fun getBanner(): AdProvider = InterstitialAd()
        override fun getInterstitial(): AdProvider? = null
        override fun getRewarded(): AdProvider? = null
        override fun getNativeAd(): AdProvider? = null
        override fun getAppOpen(): AdProvider? = null
        override val isInitialized = true
        override fun init(activity: Activity, unitId: String) {}
        override fun release() {}
    }

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun loadFailsWithoutConfigOrNetwork() {
        bareHost()
        val rec = AdRecorder()
        AdSlot("", "u1", null).load(rec, true)
        AdSlot("", "u2", AdConfigBean("n", "t", "none", "pos")).load(rec, false)
        assertEquals(listOf("failed(999999, u1)", "failed(999999, null)"), rec.events)
    }

    @Test
    fun forcedLoadShowsWhenLoadedAndReloadsAfterClose() {
        val activity = bareHost()
        IronSourceAdapter.init(activity, "app-key")
        TestHost.idle()
        AdDispatcher.businessSdks["inter"] = InterstitialNetwork
        val rec = AdRecorder()
        val slot = AdSlot("", "u", AdConfigBean("n", "t", "inter", "pos"))
        slot.load(rec, true)
        TestHost.idle()
        assertEquals(listOf("requested", "loaded", "shown(u)", "requested", "closed(true, u)", "loaded"), rec.events)
        assertEquals(false, slot.loading)
    }

    @Test
    fun unitWithoutReadyProviderTimesOutAfterFiveSeconds() {
        bareHost()
        AdDispatcher.businessSdks["admob"] = AdsInitializer // its getBanner() is null: no provider
        val rec = AdRecorder()
        val slot = AdSlot("", "u", AdConfigBean("n", "t", "admob", "pos"))
        slot.load(rec, false)
        slot.unitId = "w" // a show request, as AdLoader2.requestAd makes it
        idleFor(4900)
        assertEquals(emptyList<String>(), rec.events)
        idleFor(200)
        assertEquals(listOf("failed(999999, w)"), rec.events)
        assertEquals(true, slot.timedOut)
    }

    @Test
    fun failedLoadRetriesWithExponentialBackOff() {
        bareHost()
        val rec = AdRecorder()
        // wired as AdSlot.load wires it, with a type other than "" (every type on this build), which the back-off skips
        val slot = AdSlot("rewarded", "u", AdConfigBean("n", "t", "custom", "pos"))
        val provider = WeightedCustomAd() // no custom ad list: each load fails at once
        slot.provider = provider
        provider.load("pos", AdEventReporter("custom", slot, rec))
        val requests = mutableListOf(rec.count("requested"))
        for (wait in listOf(1900L, 200, 3800, 200, 7800, 200)) {
            idleFor(wait)
            requests += rec.count("requested")
        }
        assertEquals(listOf(1, 1, 2, 2, 3, 3, 4), requests)
        // capped at 2^6 s: after retries at 16 s and 32 s come 64 s, 64 s
        idleFor(16_000 + 32_000 + 64_000)
        assertEquals(7, rec.count("requested"))
        idleFor(64_000)
        assertEquals(8, rec.count("requested"))
        assertEquals(8.0, slot.price, 0.0) // the failure count
    }
}
