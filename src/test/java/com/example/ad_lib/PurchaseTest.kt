package com.example.ad_lib

import ad.event.AdManager
import ads.util.AnalyticsHelper
import ads.util.PrefsStore
import billing.BillingHelper
import com.adjust.sdk.Adjust
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.StandInPlayStore
import com.example.ad_lib.sdk.WCommercialSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

private fun paid() {
    StandInPlayStore.paymentHandler = StandInPlayStore.PaymentHandler { true }
}

/** Job 9 on the shipped settings (one non-consumable, remove_ads). */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    @Test
    fun purchaseThroughTheSdk() {
        StandInPlayStore.reset()
        StandInPlayStore.setPrice("remove_ads", 1_990_000, "USD")
        val log = EventLog()
        val activity = TestHost.start(log)
        assertEquals(listOf("onPurchasedProductsFetched(INAPP, [])", "onPurchasedProductsFetched(SUBS, [])"), log.events)
        assertEquals(listOf("remove_ads"), WCommercialSDK.getProductList().map { it.product })

        log.events.clear()
        WCommercialSDK.purchase(activity, "remove_ads")
        TestHost.idle()
        assertEquals(listOf("onPurchaseFail(1, USER_CANCELED"), log.events.map { it.substringBeforeLast(", ") })
        assertFalse(WCommercialSDK.isNonConsumablePurchased("remove_ads"))

        paid()
        log.events.clear()
        val tracked = AnalyticsHelper.getSdk()!!.events.size
        WCommercialSDK.purchase(activity, "remove_ads")
        TestHost.idle()
        assertEquals(listOf("onPurchaseSuccess"), log.names())
        assertTrue(WCommercialSDK.isNonConsumablePurchased("remove_ads"))
        assertEquals(listOf("remove_ads"), WCommercialSDK.getPurchaseInfoList().map { it.product })
        assertTrue(WCommercialSDK.getPurchaseInfoList()[0].isAcknowledged)
        assertEquals(tracked + 2, AnalyticsHelper.getSdk()!!.events.size) // the product's event and its revenue

        WCommercialSDK.setRemoveAd(true)
        assertTrue(WCommercialSDK.isRemoveAd())
        WCommercialSDK.setRemoveAd(false)
        assertFalse(WCommercialSDK.isRemoveAd())
    }
}

/** Billing rules on a host's own settings: a consumable, a non-consumable, a subscription and an Adjust revenue event. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ConfiguredHostApp::class)
class PurchaseRulesTest {
    private val log = EventLog()

    @Before
    fun start() {
        StandInPlayStore.reset()
        StandInPlayStore.setPrice("coins", 990_000, "USD")
        StandInPlayStore.setPrice("remove_ads", 1_990_000, "USD")
        StandInPlayStore.setPrice("vip", 4_990_000, "EUR")
        Adjust.trackedEvents.clear()
        ConfiguredHostApp.settings = """{"isAppKey":"","thConfig":{"app_id":"","server_url":""},"gpConfig":{
            "isNeedPurchase":true,"adjust_event_key":"buy",
            "consumableIds":[{"productId":"coins","dollar_price":"0.99"}],
            "nonConsumableIds":[{"productId":"remove_ads","dollar_price":"1.99"}],
            "subscribeIds":[{"productId":"vip","dollar_price":"4.99"}]}}"""
        BillingHelper.initialized = false // a fresh billing connection for each test, as at an app start
        TestHost.start(log)
    }

    /** The host's events for one purchase or subscription: "onPurchaseSuccess", or "onPurchaseFail(code, type" without the message. */
    private fun buy(id: String, subscription: Boolean = false): List<String> {
        log.events.clear()
        val activity = AdManager.activityRef.get()!!
        if (subscription) WCommercialSDK.subscribe(activity, id) else WCommercialSDK.purchase(activity, id)
        TestHost.idle()
        return log.events.map { it.substringBeforeLast(", ").substringBefore("(com.") }
    }

    @Test
    fun consumableIsConsumedAndSubscriptionAcknowledged() {
        paid()
        assertEquals(listOf("onPurchaseSuccess"), buy("coins"))
        assertEquals(listOf("onPurchaseSuccess"), buy("coins")) // consumed: bought again
        assertTrue(StandInPlayStore.getOwnedPurchases(BillingClient.ProductType.INAPP).isEmpty())
        assertEquals(listOf("onPurchaseSuccess"), buy("vip", true))
        assertTrue(StandInPlayStore.getOwnedPurchases(BillingClient.ProductType.SUBS)[0].isAcknowledged)
        assertEquals(listOf("onPurchaseFail(7, ITEM_ALREADY_OWNED"), buy("vip", true))
        assertEquals(
            listOf("buy 0.99 USD", "buy 0.99 USD", "buy 4.99 EUR"),
            Adjust.trackedEvents.map { "${it.eventToken} ${it.revenue} ${it.currency}" },
        )
    }

    @Test
    fun ownedPurchasesComeBackAtConnection() {
        paid()
        buy("remove_ads")
        PrefsStore.getInstance().prefs.edit().clear().commit() // the app's data is gone; the store still owns it
        assertFalse(WCommercialSDK.isNonConsumablePurchased("remove_ads"))
        log.events.clear()
        BillingHelper.initialized = false
        BillingHelper.initialize(AdManager.application, AdManager.loadConfig()!!.gpConfig)
        TestHost.idle()
        assertEquals(listOf("onPurchasedProductsFetched", "onPurchasedProductsFetched"), log.names())
        assertTrue(log.events[0].startsWith("onPurchasedProductsFetched(INAPP, [") && !log.events[0].endsWith("[])"))
        assertTrue(WCommercialSDK.isNonConsumablePurchased("remove_ads"))
    }

    @Test
    fun errorsReachTheHost() {
        assertEquals(listOf("onPurchaseFail(1, USER_CANCELED"), buy("remove_ads")) // unpaid
        assertEquals(listOf("onPurchaseFail(4, PRODUCT_NOT_EXIST"), buy("nothing"))
        WCommercialSDK.onDestroy()
        assertEquals(listOf("onPurchaseFail(-1, CLIENT_NOT_READY"), buy("remove_ads"))
    }

    @Test
    fun withoutBillingSettingsPurchasesFailAtOnce() {
        val gpConfig = AdManager.loadConfig()!!.gpConfig
        BillingHelper.initialized = false
        BillingHelper.initialize(AdManager.application, gpConfig.copy(isNeedPurchase = false))
        assertEquals(listOf("onPurchaseFail(999999, PRODUCT_NOT_EXIST"), buy("remove_ads"))
        BillingHelper.initialize(AdManager.application, null)
        assertEquals(listOf("onPurchaseFail(999999, PRODUCT_NOT_EXIST"), buy("vip", true))
    }
}
