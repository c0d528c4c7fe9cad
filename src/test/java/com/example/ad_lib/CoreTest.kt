package com.example.ad_lib

import ad.event.AdManager
import ads.util.AdRequest2
import ads.util.AnalyticsHelper
import ads.util.PrefsStore
import ads.util.ToastUtil
import android.app.Activity
import android.view.Gravity
import android.widget.TextView
import app.ads.ConfigLoader
import app.ui.LoadingDialog
import com.example.ad_lib.sdk.WCommercialSDK
import com.ironsource.mediationsdk.IronSource
import network.NetworkMonitor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    @Test
    fun lifecycleCallsReachTheirParts() {
        val log = EventLog()
        TestHost.start(log)
        val second = Robolectric.buildActivity(Activity::class.java).setup().get()
        WCommercialSDK.onResume(second)
        assertSame(second, AdManager.activityRef.get())
        WCommercialSDK.onPause(second)
        assertSame(second, AdManager.activityRef.get())
        WCommercialSDK.showMediationDebugger()
        assertSame(second, IronSource.testSuiteLaunches.last())
        WCommercialSDK.setOpenLog(true)
        assertTrue(AdManager.isOpenLog)
        WCommercialSDK.setOpenLog(false)
        // onDestroy closes billing: a purchase after it finds the client not ready
        WCommercialSDK.onDestroy()
        WCommercialSDK.purchase(second, "remove_ads")
        TestHost.idle()
        assertTrue(log.events.toString(), log.events.any { it.startsWith("onPurchaseFail(") && "CLIENT_NOT_READY" in it })
    }

    @Test
    fun loadingDialogShowsWhileAShowCallWaits() {
        TestHost.start()
        AdManager.scheduleDismiss() // nothing shown: nothing happens
        TestHost.idle()
        WCommercialSDK.showInterAd()
        val inter = ShadowDialog.getLatestDialog()
        assertTrue(inter is LoadingDialog && inter.isShowing)
        TestHost.idle() // no slot to show on this build: the show fails and calls scheduleDismiss()
        assertFalse(inter.isShowing)
        WCommercialSDK.showRewardAd()
        val reward = ShadowDialog.getLatestDialog()
        assertTrue(reward is LoadingDialog && reward !== inter && reward.isShowing)
        TestHost.idle()
        assertFalse(reward.isShowing)
    }

    @Test
    fun networkStateWhenRegisterCallbackFails() {
        TestHost.start()
        assertTrue(AdManager.isInitialized)
        assertTrue(NetworkMonitor.isConnected()) // registration threw (hidden service name): the state keeps its default
        NetworkMonitor.onNetworkLost()
        assertFalse(NetworkMonitor.isConnected())
        assertNull(ConfigLoader.getCustomAdList())
        NetworkMonitor.onNetworkAvailable()
        assertTrue(NetworkMonitor.isConnected())
    }

    @Test
    fun prefsStoreTypedPutsAndGets() {
        TestHost.start()
        val prefs = PrefsStore.getInstance()
        prefs.putInt2(3, "t4_int")
        prefs.putFloat2(1.5f, "t4_float")
        prefs.putBoolean2(true, "t4_bool")
        prefs.putString2("t4_string", "v")
        val again = PrefsStore.getInstance()
        assertEquals(3, again.getInt("t4_int"))
        assertEquals(1.5f, again.getFloat("t4_float"), 0f)
        assertTrue(again.getBoolean("t4_bool"))
        assertEquals("v", again.prefs.getString("t4_string", null))
        assertEquals(0, again.getInt("t4_none"))
        assertEquals(0f, again.getFloat("t4_none"), 0f)
        assertFalse(again.getBoolean("t4_none"))
    }

    @Test
    fun trackTypedEventSendsWhatEachTypeCarries() {
        TestHost.start()
        val sdk = AnalyticsHelper.sdk!!
        fun lastValues(): List<Any> = sdk.events.last().properties.let { p ->
            p.keys().asSequence().map { k -> p.get(k).let { if (it is Number) it.toDouble() else it } }.toList()
        }
        val markers = listOf("msg", 1.5, 7.0)
        val expected = mapOf(
            AdRequest2.FETCH to listOf(), AdRequest2.ERROR to listOf(),
            AdRequest2.READY to listOf("msg"), AdRequest2.OPEN to listOf("msg"),
            AdRequest2.CLICK to listOf(1.5), AdRequest2.FINISH to listOf(1.5),
            AdRequest2.DISPLAY to listOf(7.0), AdRequest2.SHOW to listOf(7.0),
            AdRequest2.LOADED to listOf(7.0), AdRequest2.LOAD to listOf<Any>(7.0),
        )
        for ((type, sent) in expected) {
            val before = sdk.events.size
            AnalyticsHelper.trackTypedEvent(type, 1.5f, 999999, "msg", 7)
            assertEquals(type.name, before + 1, sdk.events.size)
            assertEquals(type.name, sent, markers.filter { it in lastValues() })
        }
        // the index the wrappers pass: 1 = rewarded, 2 = interstitial
        AnalyticsHelper.trackTypedEventWithPriority(AdRequest2.SHOW, null, null, null)
        assertTrue(lastValues().contains(1.0))
        AnalyticsHelper.trackStateEvent(AdRequest2.SHOW, null, null, null)
        assertTrue(lastValues().contains(2.0))
    }

    @Test
    fun toastShowsTheMessageCentred() {
        TestHost.start()
        ToastUtil.showToast("hello")
        val toast = ShadowToast.getLatestToast()
        assertEquals("hello", toast.view!!.findViewById<TextView>(R.id.tv_toast).text.toString())
        assertEquals(Gravity.CENTER, toast.gravity)
    }
}
