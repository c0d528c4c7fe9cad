package com.example.ad_lib

import ad.appopen.AdsInitializer
import ad.event.AdDispatcher
import ad.event.AdManager
import ads.util.AdIdStore
import ads.util.AnalyticsHelper
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import billing.BillingHelper
import com.adjust.sdk.Adjust
import com.example.ad_lib.sdk.WCommercialSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /** The id the advertising-id stand-in made for this app (kept in its own prefs file). */
    private fun standInId() = AdManager.application.getSharedPreferences("com.google.android.gms.ads.identifier", 0)
        .getString("advertising_id", null)

    @Test
    fun initAndRegisterSetUpTheSdk() {
        val log = EventLog()
        val activity = TestHost.start(log)
        assertTrue(AdManager.isInitialized)
        assertSame(activity, AdManager.activityRef.get())
        assertSame(log.callback, AdManager.callback)
        // the shipped config, read once and kept; no package list, so the allow-list check is skipped
        val config = AdManager.loadConfig()!!
        assertSame(config, AdManager.loadConfig())
        assertEquals("remove_ads", config.gpConfig.nonConsumableIds!![0].productId)
        assertNull(AdManager.blockedPackages)
        // billing from gpConfig, ThinkingData from thConfig (auto-track, sharing with Adjust, which it starts)
        assertTrue(BillingHelper.initialized)
        assertTrue(BillingHelper.priceMap.containsKey("remove_ads"))
        val sdk = AnalyticsHelper.sdk!!
        assertEquals(6, sdk.autoTrackEventTypes.size)
        assertTrue(sdk.thirdPartySharingTypes.contains(4))
        assertNotNull(Adjust.getConfig())
        assertTrue(AdManager.isAdjustReady())
        // networks registered in AdDispatcher and initialised; splash observer on the process lifecycle
        assertTrue(AdDispatcher.businessSdks.values.contains(AdsInitializer))
        assertTrue(AdsInitializer.isInitialized)
        assertEquals(1, (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).observerCount)
        // ad id fetched in the background; the first start is the first launch, the next is not
        assertNotNull(TestHost.awaitAdIdFetch())
        assertTrue(AdManager.isFirstLaunch)
        WCommercialSDK.init(activity.application)
        assertFalse(AdManager.isFirstLaunch)
        TestHost.awaitAdIdFetch()
    }

    @Test
    fun gaIdIsTheFetchedIdAndKept() {
        TestHost.start()
        val id = TestHost.awaitAdIdFetch()
        assertEquals(standInId(), id)
        assertEquals(id, WCommercialSDK.getGaId())
        AdIdStore.adId = null // memory cache gone: read back from prefs
        assertEquals(id, WCommercialSDK.getGaId())
    }
}
