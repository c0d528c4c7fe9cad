package com.example.ad_lib

import ad.event.AdDispatcher
import ads.util.PrefsStore
import android.content.Context
import android.content.SharedPreferences
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.WCardAdSize
import decoder.StringDecoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * Interstitial, rewarded video, banner and card ads as a host calls them. On this build the hidden config (asset name and JSON keys) leaves every
 * ad sequence empty, so each show ends in its fail callback; these tests hold what the host really gets.
 */
@RunWith(RobolectricTestRunner::class)
class AdShowTest {
    private fun started(): EventLog = EventLog().also { TestHost.start(it); it.events.clear() }

    @Test
    fun interstitialFailsAndTheLoadingDialogCloses() {
        val log = started()
        WCommercialSDK.showInterAd()
        TestHost.idle()
        assertEquals(listOf("onInterstitialShowFail(, 2)"), log.events)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun rewardedVideoFailsAndTheLoadingDialogCloses() {
        val log = started()
        WCommercialSDK.showRewardAd()
        TestHost.idle()
        assertEquals(listOf("onRewardVideoShowFail(, 1)"), log.events)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun bannerFailsWithoutIronSourceAndHideRemovesNothing() {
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
    fun cardFailsAndHideReportsRemoved() {
        val log = started()
        WCommercialSDK.showCardAd(WCardAdSize.SIZE300X250, 1, 2, 3, 4, 0f)
        WCommercialSDK.hideCardAd()
        TestHost.idle()
        assertEquals(listOf("onCardAdShowFail()", "onCardAdRemoved()"), log.events)
    }
}

/**
 * The app-open ad, in a process of its own: the app's foreground reaches SplashManager through ProcessLifecycleOwner, which
 * counts the run under its hidden prefs key. What it then loads or shows follows the sequence from the config asset,
 * whose name is a hidden string: SplashTest gives the sequence through AdConfigManager's own loader.
 */
@RunWith(RobolectricTestRunner::class)
class AppOpenTest {
    @Test
    fun foregroundCountsTheRunInSplashManager() {
        val key = StringDecoder.decode("", "")
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences(PrefsStore.prefsFileName, Context.MODE_PRIVATE)
        val runs = mutableListOf<Any?>()
        // read as written: the advertising id, fetched in the background, lands under the same key later
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { p, changed -> if (changed == key) runs += p.all[key] }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        TestHost.start()
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
        assertEquals(listOf<Any?>(1), runs.take(1))
    }
}
