package com.example.ad_lib

import ad.event.AdDispatcher
import ad.event.AdManager
import ads.util.AnalyticsHelper
import android.app.Application
import android.content.res.AssetManager
import android.content.res.Resources
import billing.BillingHelper
import com.example.ad_lib.sdk.WCommercialSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A host app whose assets do not hold the SDK's config file (its own class: AdManager keeps the config it read). */
@RunWith(RobolectricTestRunner::class)
@Config(application = NoConfigTest.NoAssetApp::class)
class NoConfigTest {
    class NoAssetApp : Application() {
        override fun getAssets(): AssetManager = Resources.getSystem().assets
    }

    @Test
    fun startWithoutTheConfigAsset() {
        assertEquals("", WCommercialSDK.getGaId()) // before init
        val log = EventLog()
        val activity = TestHost.start(log)
        assertNull(AdManager.loadConfig())
        // what the config turns on stays off: billing, ThinkingData, Adjust, the ad networks
        assertFalse(BillingHelper.initialized)
        assertNull(AnalyticsHelper.sdk)
        assertFalse(AdManager.isAdjustReady())
        assertTrue(AdDispatcher.businessSdks.isEmpty())
        WCommercialSDK.purchase(activity, "remove_ads")
        TestHost.idle()
        assertEquals(listOf("onPurchaseFail(999999, PRODUCT_NOT_EXIST, )"), log.events)
    }
}
