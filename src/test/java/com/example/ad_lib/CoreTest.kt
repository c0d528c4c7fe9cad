/*
 * Two Robolectric tests drive WCommercialSDK and AnalyticsHelper and read back what the recording
 * objects kept. The first checks that the activity passed to onResume and onPause stays in
 * AdManager.activityRef and that the mediation debugger opens on it. It also checks that a
 * purchase made after onDestroy fails with CLIENT_NOT_READY in the EventLog. The second calls
 * trackTypedEvent once per AdEvent type with the same arguments and checks which of three marker
 * values end up in the last ThinkingData event's properties.
 */
package com.example.ad_lib

import ad.event.AdManager
import ads.util.AdEvent
import ads.util.AnalyticsHelper
import android.app.Activity
import com.example.ad_lib.sdk.WCommercialSDK
import com.ironsource.mediationsdk.IronSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The host activity's lifecycle calls reach the parts that need them; the analytics event rules. */
@RunWith(RobolectricTestRunner::class)
class CoreTest {
    @Test
    fun lifecycleCallsReachTheirParts() {
        val log = EventLog()
        TestHost.start(log)
        // A second activity, so the assertions show that the reference follows the activity last
        // passed in and not the one TestHost started.
        val second = Robolectric.buildActivity(Activity::class.java).setup().get()
        WCommercialSDK.onResume(second)
        assertSame(second, AdManager.activityRef.get())
        WCommercialSDK.onPause(second)
        // Pausing leaves the reference in place.
        assertSame(second, AdManager.activityRef.get())
        WCommercialSDK.showMediationDebugger()
        assertSame(second, IronSource.testSuiteLaunches.last())
        // onDestroy closes billing: a purchase after it finds the client not ready
        WCommercialSDK.onDestroy()
        WCommercialSDK.purchase(second, "remove_ads")
        TestHost.idle()
        assertTrue(log.events.toString(), log.events.any { it.startsWith("onPurchaseFail(") && "CLIENT_NOT_READY" in it })
    }

    @Test
    fun trackTypedEventSendsWhatEachTypeCarries() {
        TestHost.start()
        val sdk = AnalyticsHelper.sdk!!
        // Numbers are compared as doubles so Int and Float properties match the markers, e.g. 1.5f
        // becomes 1.5 and 7 becomes 7.0.
        fun lastValues(): List<Any> = sdk.events.last().properties.let { p ->
            p.keys().asSequence().map { k -> p.get(k).let { if (it is Number) it.toDouble() else it } }.toList()
        }
        // One marker for each argument that can reach the event: the message, the 1.5f value and
        // the 7.
        val markers = listOf("msg", 1.5, 7.0)
        val expected = mapOf(
            AdEvent.FETCH to listOf(), AdEvent.ERROR to listOf(),
            AdEvent.READY to listOf("msg"), AdEvent.OPEN to listOf("msg"),
            AdEvent.CLICK to listOf(1.5), AdEvent.FINISH to listOf(1.5),
            AdEvent.DISPLAY to listOf(7.0), AdEvent.SHOW to listOf(7.0),
            AdEvent.LOADED to listOf(7.0), AdEvent.LOAD to listOf<Any>(7.0),
        )
        for ((type, sent) in expected) {
            val before = sdk.events.size
            AnalyticsHelper.trackTypedEvent(type, 1.5f, 999999, "msg", 7)
            // Every type, even those that carry no marker, adds exactly one event.
            assertEquals(type.name, before + 1, sdk.events.size)
            // Filtering the markers keeps their order and drops absent ones, so CLICK passes only
            // with 1.5 present and both msg and 7.0 absent.
            assertEquals(type.name, sent, markers.filter { it in lastValues() })
        }
        // the index the wrappers pass: 1 = rewarded, 2 = interstitial
        AnalyticsHelper.trackTypedEventWithPriority(AdEvent.SHOW, null, null, null)
        assertTrue(lastValues().contains(1.0))
        AnalyticsHelper.trackStateEvent(AdEvent.SHOW, null, null, null)
        assertTrue(lastValues().contains(2.0))
    }
}
