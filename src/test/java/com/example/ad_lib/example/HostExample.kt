/*
 * Runs a host app's calls to WCommercialSDK one after another under Robolectric and prints what
 * each does. TestHost.start brings up the process, the host activity, init and the callback first,
 * so every later call finds the SDK set up. Each call then goes through step, which prints its
 * name, runs it, drains the main looper and prints its return value or what it threw, so one
 * failing call does not end the run.
 */
package com.example.ad_lib.example

import android.app.Activity
import com.example.ad_lib.EventLog
import com.example.ad_lib.TestHost
import com.example.ad_lib.sdk.StatisticsUtils
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.WCardAdSize
import com.example.ad_lib.sdk.enums.ShareMethod
import com.facebook.login.LoginManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start (README): a host app's part and no more, under Robolectric. The default test run leaves it out;
 * run it by name. The host's callback prints every event the SDK sends it.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    @Test
    fun run() {
        println("== host: process start, host activity, WCommercialSDK.init, registerSDKCallBack")
        // With echo on, each callback event prints when it arrives, which puts it under the step
        // that set it off.
        val activity: Activity = TestHost.start(EventLog(echo = true))
        step("setOpenLog(true)") { WCommercialSDK.setOpenLog(true) }
        step("onResume") { WCommercialSDK.onResume(activity) }
        step("showInterAd") { WCommercialSDK.showInterAd() }
        step("showRewardAd") { WCommercialSDK.showRewardAd() }
        step("showBannerAd") { WCommercialSDK.showBannerAd() }
        step("hideBannerAd") { WCommercialSDK.hideBannerAd() }
        step("showCardAd") { WCommercialSDK.showCardAd(WCardAdSize.SIZE300X250, 10, 10, 10, 10, 0f) }
        step("hideCardAd") { WCommercialSDK.hideCardAd() }
        step("getProductList") { WCommercialSDK.getProductList().map { it.product } }
        step("purchase remove_ads") { WCommercialSDK.purchase(activity, "remove_ads") }
        step("isNonConsumablePurchased remove_ads") { WCommercialSDK.isNonConsumablePurchased("remove_ads") }
        step("isRemoveAd") { WCommercialSDK.isRemoveAd() }
        step("shareMessage") { WCommercialSDK.shareMessage("title", "https://example.com", ShareMethod.Type_System) }
        step("requestReview") { WCommercialSDK.requestReview(activity) }
        step("vibrate") { WCommercialSDK.vibrate(50) }
        step("loginFB, then the user cancels") {
            WCommercialSDK.loginFB()
            // The Facebook login request code with RESULT_CANCELED and no data plays the user
            // leaving the login screen.
            WCommercialSDK.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null)
        }
        step("trackEvent") { StatisticsUtils.trackEvent("level_done", "{\"level\":1}") }
        step("requestFCMToken") { WCommercialSDK.requestFCMToken() }
        step("getGaId") { WCommercialSDK.getGaId() }
        step("getOnlineConfig") { WCommercialSDK.getOnlineConfig() }
        step("onPause") { WCommercialSDK.onPause(activity) }
        step("onDestroy") { WCommercialSDK.onDestroy() }
        println("== done")
    }

    private fun step(name: String, call: () -> Any?) {
        println("> $name")
        // The looper is drained whether the call succeeded or threw, so answers posted to the main
        // thread land under this step.
        val result = runCatching(call).also { TestHost.idle() }
        // Calls with no return value give Unit and print nothing more.
        result.onSuccess { if (it != Unit) println("  returns: $it") }
        result.onFailure { println("  throws: $it") }
    }
}
