/*
 * Robolectric tests send calls through StatisticsUtils and AdjustTrackUtils, then read back what
 * the ThinkingData and Adjust objects recorded. The ThinkingData SDK keeps an events list and a
 * userProperties object, and Adjust keeps trackedEvents. Both last from one test to the next, so
 * each check reads only what was added after a size taken before the calls. An attribution is fed
 * by invoking the listener held in Adjust's config, and the host's answer is read from the shared
 * EventLog.
 */
package com.example.ad_lib

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustEvent
import com.example.ad_lib.sdk.AdjustTrackUtils
import com.example.ad_lib.sdk.StatisticsUtils
import com.example.ad_lib.sdk.WCommercialSDK
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Analytics: events and user properties reach ThinkingData and Adjust; Adjust's attribution reaches the host. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private val log = EventLog()

    @Before
    fun start() {
        TestHost.start(log)
        // Cleared after start, so startup callbacks are not compared and only those the test
        // causes remain.
        log.events.clear()
    }

    @Test
    fun statisticsReachThinkingData() {
        val td = StatisticsUtils.getThinkingAnalyticsSDK()!!
        // Counting starts here because events from earlier tests stay in the same SDK object.
        val before = td.events.size
        StatisticsUtils.trackEvent("level_up", """{"level":3}""")
        StatisticsUtils.trackEvent("broken", "not json")
        StatisticsUtils.trackEvent("opened")
        StatisticsUtils.trackLevelWin(7)
        StatisticsUtils.trackUserProperty("""{"vip":2}""")
        StatisticsUtils.trackUserProperty(JSONObject().put("coins", 50))

        val events = td.events.drop(before)
        assertEquals(listOf("level_up", "opened"), events.take(2).map { it.eventName })
        assertEquals(3, events[0].properties.getInt("level"))
        // A level event carries 100000 + level (its name and key are hidden strings).
        val level = events[2].properties
        assertTrue(level.toString(), level.keys().asSequence().any { level.get(it) == 100007 })
        // Five track calls give three events: the call whose properties are not valid JSON records
        // nothing, and the user-property calls add no events.
        assertEquals(3, events.size)
        // Both user-property calls land in the same object, so neither replaces the other.
        assertEquals(2, td.userProperties.getInt("vip"))
        assertEquals(50, td.userProperties.getInt("coins"))
    }

    @Test
    fun adjustEventsAndAttributionReachAdjustAndTheHost() {
        val before = Adjust.trackedEvents.size
        val purchase = AdjustEvent("abc123").apply { setRevenue(0.99, "USD") }
        AdjustTrackUtils.trackEvent(purchase)
        // A null event adds nothing, so only the purchase follows the size taken before.
        AdjustTrackUtils.trackEvent(null)
        assertEquals(listOf(purchase), Adjust.trackedEvents.drop(before))

        val attribution = AdjustAttribution().apply { campaign = "spring"; creative = "video_a" }
        // Calling the listener kept in the config is how an attribution change is delivered here.
        // It reaches the host as onAdjustCallBack(true), sets the campaign and creative getters
        // and copies the campaign into ThinkingData user properties.
        Adjust.getConfig().onAttributionChangedListener.onAttributionChanged(attribution)
        assertEquals(listOf("onAdjustCallBack(true)"), log.events)
        assertEquals("spring", WCommercialSDK.getUserPropertyCampaign())
        assertEquals("video_a", WCommercialSDK.getUserPropertyCreative())
        val user = StatisticsUtils.getThinkingAnalyticsSDK()!!.userProperties
        assertTrue(user.toString(), user.keys().asSequence().any { user.get(it) == "spring" })
    }
}
