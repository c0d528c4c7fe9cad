package com.example.ad_lib

import ad.config.AdConfigManager
import ad.event.AdDispatcher
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.WCardAdSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Jobs 2-6 as a host calls them. On this build the hidden config (asset name and JSON keys) leaves every
 * ad sequence empty, so each show ends in its fail callback; these tests hold what the host really gets.
 */
@RunWith(RobolectricTestRunner::class)
class AdJobsTest {
    private fun started(): EventLog = EventLog().also { TestHost.start(it); it.events.clear() }

    @Test
    fun job2_interstitialFailsAndTheLoadingDialogCloses() {
        val log = started()
        WCommercialSDK.showInterAd()
        TestHost.idle()
        assertEquals(listOf("onInterstitialShowFail(, 2)"), log.events)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun job3_rewardedVideoFailsAndTheLoadingDialogCloses() {
        val log = started()
        WCommercialSDK.showRewardAd()
        TestHost.idle()
        assertEquals(listOf("onRewardVideoShowFail(, 1)"), log.events)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun job4_bannerFailsWithoutIronSourceAndHideRemovesNothing() {
        val log = started()
        WCommercialSDK.showBannerAd()
        WCommercialSDK.showBannerAd(1)
        assertEquals(1, AdDispatcher.pendingType)
        WCommercialSDK.hideBannerAd()
        TestHost.idle()
        assertFalse(AdDispatcher.adShowing)
        assertEquals(listOf("onBannerShowFail()", "onBannerShowFail()"), log.events)
    }

    @Test
    fun job5_cardFailsAndHideReportsRemoved() {
        val log = started()
        WCommercialSDK.showCardAd(WCardAdSize.SIZE300X250, 1, 2, 3, 4, 0f)
        WCommercialSDK.hideCardAd()
        TestHost.idle()
        assertEquals(listOf("onCardAdShowFail()", "onCardAdRemoved()"), log.events)
    }

    @Test
    fun job6_foregroundLoadsNoAppOpenAdWithoutItsSequence() {
        val log = started()
        TestHost.idle()
        assertNull(AdConfigManager.bannerSequence)
        assertFalse(SplashManager.isAdReady)
        assertEquals(emptyList<String>(), log.events)
    }
}
