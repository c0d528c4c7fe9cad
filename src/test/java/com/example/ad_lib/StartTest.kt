package com.example.ad_lib

import ad.event.AdDispatcher
import ad.event.AdManager
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun initAndRegisterSetUpTheSdk() {
        val log = EventLog()
        val activity = TestHost.start(log)
        assertTrue(AdManager.isInitialized)
        assertSame(activity, AdManager.activityRef.get())
        assertSame(log.callback, AdManager.callback)
        assertNotNull(AdManager.loadConfig())
        println("networks: " + AdDispatcher.businessSdks + " events: " + log.events)
    }
}
