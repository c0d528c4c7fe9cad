/*
 * Three Robolectric test classes run billing through WCommercialSDK. PaidPlayStore is a shadow of
 * the billing client, and its owned list records what the store holds, so it is cleared before
 * each test. PurchaseTest uses the default application's settings. PurchaseRulesTest and
 * LicensedPurchaseTest write ConfiguredHostApp.settings before TestHost.start, because the host's
 * config asset is built from that value. Results are read from EventLog callbacks,
 * Adjust.trackedEvents and the ThinkingData event count. Resetting BillingHelper.initialized lets
 * the next initialize open a new billing connection, which fetches owned purchases again.
 */
package com.example.ad_lib

import ad.event.AdManager
import ads.util.AnalyticsHelper
import ads.util.PrefsStore
import billing.BillingHelper
import com.adjust.sdk.Adjust
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PaidPlayStore
import com.example.ad_lib.sdk.WCommercialSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Purchases on the shipped settings (one non-consumable, remove_ads), with a store whose user pays (PaidPlayStore, tests only). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PaidPlayStore::class], instrumentedPackages = ["com.android.billingclient.api"])
class PurchaseTest {
    @Test
    fun purchaseThroughTheSdk() {
        PaidPlayStore.owned.clear()
        val log = EventLog()
        val activity = TestHost.start(log)
        // Startup queries owned purchases for both product types, and with the store emptied both
        // lists come back empty.
        assertEquals(listOf("onPurchasedProductsFetched(INAPP, [])", "onPurchasedProductsFetched(SUBS, [])"), log.events)
        assertEquals(listOf("remove_ads"), WCommercialSDK.getProductList().map { it.product })

        log.events.clear()
        // Taken before the purchase so the events it adds can be counted on their own.
        val tracked = AnalyticsHelper.getSdk()!!.events.size
        WCommercialSDK.purchase(activity, "remove_ads")
        TestHost.idle()
        assertEquals(listOf("onPurchaseSuccess"), log.names())
        assertTrue(WCommercialSDK.isNonConsumablePurchased("remove_ads"))
        assertEquals(listOf("remove_ads"), WCommercialSDK.getPurchaseInfoList().map { it.product })
        // The stored purchase shows that a paid non-consumable has been acknowledged.
        assertTrue(WCommercialSDK.getPurchaseInfoList()[0].isAcknowledged)
        assertEquals(tracked + 2, AnalyticsHelper.getSdk()!!.events.size) // the product's event and its revenue

        TestHost.awaitAdIdFetch() // it stores the id under the same hidden prefs key as the remove-ad flag
        // Setting the flag both ways shows it follows the last call and is not stuck at one value.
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
        PaidPlayStore.owned.clear()
        Adjust.trackedEvents.clear()
        ConfiguredHostApp.settings = """{"isAppKey":"","thConfig":{"app_id":"","server_url":""},"gpConfig":{
            "isNeedPurchase":true,"adjust_event_key":"buy",
            "consumableIds":[{"productId":"coins","dollar_price":"0.99"}],
            "nonConsumableIds":[{"productId":"remove_ads","dollar_price":"1.99"}],
            "subscribeIds":[{"productId":"vip","dollar_price":"4.99"}]}}"""
        BillingHelper.initialized = false // a fresh billing connection for each test, as at an app start
        // TestHost.start reads the settings written above, so they must be set first.
        TestHost.start(log)
    }

    /** The host's events for one purchase or subscription: "onPurchaseSuccess", or "onPurchaseFail(code, type" without the message. */
    private fun buy(id: String, subscription: Boolean = false): List<String> {
        log.events.clear()
        // The activity that TestHost.start left in AdManager, so buy needs start to have run.
        val activity = AdManager.activityRef.get()!!
        if (subscription) WCommercialSDK.subscribe(activity, id) else WCommercialSDK.purchase(activity, id)
        TestHost.idle()
        // Keeps the method name, code and type but drops the trailing message. For example,
        // "onPurchaseFail(7, ITEM_ALREADY_OWNED, )" becomes "onPurchaseFail(7,
        // ITEM_ALREADY_OWNED", and a success entry reduces to its bare name.
        return log.events.map { it.substringBeforeLast(", ").substringBefore("(com.") }
    }

    @Test
    @Config(shadows = [PaidPlayStore::class], instrumentedPackages = ["com.android.billingclient.api"])
    fun consumableIsConsumedAndSubscriptionAcknowledged() {
        assertEquals(listOf("onPurchaseSuccess"), buy("coins"))
        assertEquals(listOf("onPurchaseSuccess"), buy("coins")) // consumed: bought again
        // No INAPP purchase is left owned, because consuming removed both coin purchases from the
        // store.
        assertTrue(PaidPlayStore.owned.none { it.first == BillingClient.ProductType.INAPP })
        assertEquals(listOf("onPurchaseSuccess"), buy("vip", true))
        // Exactly one subscription is owned, and it was acknowledged.
        assertTrue(PaidPlayStore.owned.single { it.first == BillingClient.ProductType.SUBS }.second.isAcknowledged)
        // The store answers code 7 to a second subscription for a product that is already owned.
        assertEquals(listOf("onPurchaseFail(7, ITEM_ALREADY_OWNED"), buy("vip", true))
        // Each successful paid purchase tracks one Adjust event under adjust_event_key "buy".
        // Coins carry their settings price, 0.99 in USD, while the subscription's currency is EUR,
        // which the settings do not hold.
        assertEquals(
            listOf("buy 0.99 USD", "buy 0.99 USD", "buy 4.99 EUR"),
            Adjust.trackedEvents.map { "${it.eventToken} ${it.revenue} ${it.currency}" },
        )
    }

    @Test
    @Config(shadows = [PaidPlayStore::class], instrumentedPackages = ["com.android.billingclient.api"])
    fun ownedPurchasesComeBackAtConnection() {
        buy("remove_ads")
        PrefsStore.getInstance().prefs.edit().clear().commit() // the app's data is gone; the store still owns it
        assertFalse(WCommercialSDK.isNonConsumablePurchased("remove_ads"))
        log.events.clear()
        BillingHelper.initialized = false
        // Reconnecting queries the store again, and that is what restores the cleared local
        // record.
        BillingHelper.initialize(AdManager.application, AdManager.loadConfig()!!.gpConfig)
        TestHost.idle()
        assertEquals(listOf("onPurchasedProductsFetched", "onPurchasedProductsFetched"), log.names())
        // The INAPP list is not empty: it holds the remove_ads purchase the store kept.
        assertTrue(log.events[0].startsWith("onPurchasedProductsFetched(INAPP, [") && !log.events[0].endsWith("[])"))
        assertTrue(WCommercialSDK.isNonConsumablePurchased("remove_ads"))
    }

    @Test
    fun errorsReachTheHost() {
        // This test has no PaidPlayStore shadow, so the store does not pay and the purchase ends
        // in code 1.
        assertEquals(listOf("onPurchaseFail(1, USER_CANCELED"), buy("remove_ads")) // unpaid
        // An id that is in none of the settings' product lists fails with code 4.
        assertEquals(listOf("onPurchaseFail(4, PRODUCT_NOT_EXIST"), buy("nothing"))
    }

    @Test
    fun withoutBillingSettingsPurchasesFailAtOnce() {
        val gpConfig = AdManager.loadConfig()!!.gpConfig
        BillingHelper.initialized = false
        // copy keeps every other setting and only turns purchasing off.
        BillingHelper.initialize(AdManager.application, gpConfig.copy(isNeedPurchase = false))
        assertEquals(listOf("onPurchaseFail(999999, PRODUCT_NOT_EXIST"), buy("remove_ads"))
    }
}

/** With a license key in the host's settings, a paid purchase whose signature does not verify is refused. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ConfiguredHostApp::class, shadows = [PaidPlayStore::class], instrumentedPackages = ["com.android.billingclient.api"])
class LicensedPurchaseTest {
    @Test
    fun purchaseWithoutAValidSignatureIsRefused() {
        ConfiguredHostApp.settings = """{"isAppKey":"","thConfig":{"app_id":"","server_url":""},"gpConfig":{"isNeedPurchase":true,
            "license_key":"a-license-key","nonConsumableIds":[{"productId":"remove_ads","dollar_price":"1.99"}]}}"""
        val log = EventLog()
        val activity = TestHost.start(log)
        log.events.clear()
        WCommercialSDK.purchase(activity, "remove_ads") // the store's purchase carries no signature
        TestHost.idle()
        // The store paid, but with a license key set the purchase is refused with code 6 and is
        // not recorded as owned.
        assertEquals(listOf("onPurchaseFail(6, ERROR, )"), log.events)
        assertFalse(WCommercialSDK.isNonConsumablePurchased("remove_ads"))
    }
}
