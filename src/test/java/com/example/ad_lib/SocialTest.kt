package com.example.ad_lib

import android.app.Activity
import app.facebook.FacebookLogin
import android.content.Intent
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.enums.ShareMethod
import com.facebook.login.LoginManager
import com.facebook.share.widget.ShareDialog
import decoder.StringDecoder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Facebook login, share and review, with the results coming back as a host feeds them. A login's success
 * cannot be seen through the login on this build: nobody is signed in, and the profile's Graph fields are hidden
 * strings. The profile step is given a Graph profile directly, under the hidden field name as the code reads it.
 */
@RunWith(RobolectricTestRunner::class)
class SocialTest {
    private val log = EventLog()
    private lateinit var activity: Activity

    @Before
    fun start() {
        activity = TestHost.start(log)
        log.events.clear()
    }

    private fun result(requestCode: Int, resultCode: Int, data: Intent? = null) {
        WCommercialSDK.onActivityResult(requestCode, resultCode, data)
        TestHost.idle()
    }

    private fun nextStarted() = shadowOf(activity).nextStartedActivityForResult

    @Test
    fun facebookLoginAnswersCancelAndError() {
        WCommercialSDK.loginFB()
        result(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED)

        WCommercialSDK.loginFB()
        result(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, Intent().putExtra(LoginManager.EXTRA_ERROR, "denied"))
        assertEquals(listOf("onFbCancel()", "onFbError(denied)"), log.events)
    }

    @Test
    fun profileWithoutPictureStillReachesTheHost() {
        FacebookLogin.onProfileParsed(JSONObject().put(StringDecoder.decode("", ""), "42"), null)
        TestHost.idle() // the picture request fails (no Graph server): the profile goes on without it
        assertEquals(listOf("onFbSuccess"), log.names())
    }

    @Test
    fun systemShareAnswersThroughOnActivityResult() {
        WCommercialSDK.shareMessage("Title", "https://example.org/app", ShareMethod.Type_System)
        val share = nextStarted()
        assertEquals(999999, share.requestCode)
        assertEquals(null, share.intent.`package`)
        // An app's share: its package name is hidden, so no such app is found and the chooser opens instead.
        WCommercialSDK.shareMessage("Title", "https://example.org/app", ShareMethod.Type_WhatsApp)
        val chooser = nextStarted()
        assertEquals(999999, chooser.requestCode)
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        result(999999, Activity.RESULT_CANCELED)
        assertEquals(listOf("onShareCallBack(true, null)"), log.events)
    }

    @Test
    fun facebookShareAnswersAndFallsBackToSystemShareOnError() {
        WCommercialSDK.shareMessage("Quote", "https://example.org/app", ShareMethod.Type_FaceBook)
        val dialog = nextStarted()
        assertEquals("https://example.org/app", dialog.intent.getStringExtra(ShareDialog.EXTRA_CONTENT_URL))
        assertEquals("Quote", dialog.intent.getStringExtra(ShareDialog.EXTRA_QUOTE))
        result(ShareDialog.REQUEST_CODE, Activity.RESULT_OK, Intent().putExtra(ShareDialog.EXTRA_POST_ID, "p1"))
        result(ShareDialog.REQUEST_CODE, Activity.RESULT_CANCELED)
        assertEquals(listOf("onShareCallBack(true, null)", "onShareCallBack(false, null)"), log.events)
        result(ShareDialog.REQUEST_CODE, Activity.RESULT_CANCELED, Intent().putExtra(ShareDialog.EXTRA_ERROR, "no app"))
        assertEquals(999999, nextStarted().requestCode)
    }

    @Test
    fun reviewCompletesOrReportsTheLaunchFailure() {
        WCommercialSDK.requestReview(activity)
        TestHost.idle()
        assertEquals(emptyList<String>(), log.events)
        WCommercialSDK.requestReview(activity)
        activity.finish()
        TestHost.idle()
        assertEquals(listOf("onReviewTriggerFail(The activity is gone: no review flow shown)"), log.events)
    }
}
