/*
 * Robolectric tests deliver Firebase intents to MyFirebaseMessagingService and check the results
 * through the EventLog, AdManager and WorkManager. Each test starts TestHost with the shared log
 * and then clears the log, so only callbacks the test causes are compared. The deliver helper
 * builds the service with one intent, runs one start command, then idles the main looper so that
 * posted callbacks reach the host. The data-message test polls WorkManager because the enqueued
 * work finishes on its own schedule.
 */
package com.example.ad_lib

import ad.event.AdManager
import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.example.ad_lib.firebase.MyFirebaseMessagingService
import com.example.ad_lib.firebase.MyWorker
import com.example.ad_lib.sdk.WCommercialSDK
import com.google.firebase.messaging.FirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Push. A notification message stops at getSystemService(<hidden name>) as NotificationManager (null), so it is
 * not sent here; the token paths and the data message's worker are.
 */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val log = EventLog()
    private lateinit var activity: Activity

    @Before
    fun start() {
        activity = TestHost.start(log)
        log.events.clear()
    }

    private fun deliver(intent: Intent) {
        Robolectric.buildService(MyFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
        TestHost.idle()
    }

    @Test
    fun messageIntentKeptAndTokensReachTheHost() {
        val open = Intent(activity, Activity::class.java)
        WCommercialSDK.initFirebaseMessage(activity, open)
        assertSame(open, AdManager.getPendingIntent())
        // Initialising messaging asks for the notification permission on the activity it is given.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())

        WCommercialSDK.requestFCMToken()
        TestHost.idle()
        // The token comes from the Firebase library, so only its shape is checked: success, a
        // non-empty token and no error.
        assertTrue(log.events.single(), log.events.single().matches(Regex("onFCMTokenCallBack\\(true, .+, null\\)")))

        log.events.clear()
        deliver(Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "t-2"))
        deliver(Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, ""))
        // Only the first new token reaches the host, and the empty token sends no callback.
        assertEquals(listOf("onFCMTokenCallBack(true, t-2, null)"), log.events)
    }

    @Test
    fun dataMessageEnqueuesMyWorkerWhichRuns() {
        deliver(Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("from", "sender").putExtra("score", "7"))
        val work = WorkManager.getInstance(activity)
        // Polling stops after ten seconds, or earlier once every work item with the tag has
        // succeeded.
        val deadline = System.currentTimeMillis() + 10000
        var states = emptyList<WorkInfo.State>()
        while (System.currentTimeMillis() < deadline) {
            states = work.getWorkInfosByTag(MyWorker::class.java.name).get().map { it.state }
            if (states.isNotEmpty() && states.all { it == WorkInfo.State.SUCCEEDED }) break
            // Between polls, whatever was posted to the main looper is run.
            TestHost.idle()
            Thread.sleep(10)
        }
        // Exactly one MyWorker item carries the tag, so a second enqueue would also fail this
        // check.
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), states)
    }
}
