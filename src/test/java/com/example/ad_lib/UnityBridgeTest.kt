package com.example.ad_lib

import androidx.startup.InitializationProvider
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.mellador.JavaCallUnity
import com.mellador.WonderActivity
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The Unity bridge. WonderActivity's methods are native and unbound here: its onCreate cannot run, and every WonderActivity$1
 * handler that logs first (access$000) throws UnsatisfiedLinkError before relaying. What runs: the handlers that
 * drop an event, and onPurchaseFail, which relays without logging.
 */
@RunWith(RobolectricTestRunner::class)
class UnityBridgeTest {
    @Test
    fun sdkEventsReachUnityThroughWonderActivityCallback() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.example.ad_lib.androidx-startup")
        val wonder = Robolectric.buildActivity(WonderActivity::class.java).get()
        // As native InitSdk would: init, then register a WonderActivity$1 made for this activity.
        val relay = Class.forName("com.mellador.WonderActivity\$1").getDeclaredConstructor(WonderActivity::class.java)
            .apply { isAccessible = true }.newInstance(wonder) as WCommercialSDKCallBack
        WCommercialSDK.init(wonder.application)
        WCommercialSDK.registerSDKCallBack(wonder, relay)
        TestHost.idle()
        WCommercialSDK.requestFCMToken()
        TestHost.idle()
        WCommercialSDK.purchase(wonder, "no_such_product")
        TestHost.idle()
        assertEquals(listOf("${JavaCallUnity.GAME_OBJECT}.onPurchaseFail(PRODUCT_NOT_EXIST)"),
            UnityPlayer.messages.map { it.toString() })
    }
}
