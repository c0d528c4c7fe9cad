/*
 * Wraps a BillingFacade client in a single object that keeps purchase state for the whole app.
 * initialize reads the consumable, non-consumable and subscription ids from GpConfig, builds and
 * starts the facade, then registers a listener. That listener turns facade callbacks into log
 * lines, persisted ownership flags, AdManager callbacks, toasts and revenue events. startPurchase
 * and startSubscription only reach the facade after a successful initialize; before that they
 * report failure code 999999. The shared state is priceMap, productInfoList, purchasedList,
 * currentProductId and per-product booleans in PrefsStore.
 */
package billing

import ad.event.AdManager
import ads.util.AnalyticsHelper
import ads.util.Logger
import ads.util.PrefsStore
import ads.util.ToastUtil
import android.app.Activity
import android.app.Application
import android.text.TextUtils
import decoder.StringDecoder as StringCipher
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.android.billingclient.api.ProductDetails
import com.example.ad_lib.sdk.FoolTools
import com.example.ad_lib.sdk.bean.GpConfig
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

/**
 * 付费辅助类，统一管理内购初始化、购买、订阅等功能
 */
object BillingHelper {
    /**
     * Set to true only as the last step of initialize, after the listener is registered; it guards
     * every use of the lateinit billingClient, which would throw
     * UninitializedPropertyAccessException if read before assignment.
     */
    var initialized: Boolean = false
    lateinit var billingClient: BillingFacade
    /**
     * Written by startPurchase and startSubscription and read in onPurchaseError for analytics;
     * nothing here clears it, so it holds the most recently requested id.
     */
    var currentProductId: String? = null

    /**
     * Keys are productId exactly as configured, values are the trimmed dollar_price; an id
     * repeated across groups keeps the price of the group processed last (subscriptions over
     * non-consumables over consumables).
     */
    val priceMap: HashMap<String, String> = HashMap()
    /**
     * Appended by onProductsLoaded and never cleared here, so repeated loads add duplicate
     * entries.
     */
    val productInfoList: ArrayList<ProductInfo> = ArrayList()
    val purchasedList: ArrayList<PurchaseInfo> = ArrayList()

    /**
     * 初始化内购客户端
     */
    fun initialize(application: Application, gpConfig: GpConfig?) {
        // A null config returns before the initialized check and leaves all state untouched.
        if (gpConfig == null) {
            Logger.log(
                StringCipher.decode("", ""),
                StringCipher.decode("", "")
            )
            return
        }
        // After one successful setup every later call is a no-op, so a changed config has no
        // effect until the process restarts.
        if (initialized) return
        // Returns without setting initialized, so a later call with a config that needs purchases
        // can still set up the client.
        if (gpConfig.isNeedPurchase.not()) {
            Logger.log(
                StringCipher.decode("", ""),
                StringCipher.decode("", "")
            )
            return
        }
        // A null id group is skipped; the id lists get trimmed ids while priceMap keys stay
        // untrimmed.
        val purchases: MutableList<String> = ArrayList()
        gpConfig.consumableIds?.forEach {
            priceMap[it.productId] = it.dollar_price.trim()
            purchases.add(it.productId.trim())
        }
        val nonConsumableProducts: MutableList<String> = ArrayList()
        gpConfig.nonConsumableIds?.forEach {
            priceMap[it.productId] = it.dollar_price.trim()
            nonConsumableProducts.add(it.productId.trim())
        }
        val subscriptions: MutableList<String> = ArrayList()
        gpConfig.subscribeIds?.forEach {
            priceMap[it.productId] = it.dollar_price.trim()
            subscriptions.add(it.productId.trim())
        }
        val licenseKey: String? = gpConfig.license_key?.trim()

        // All three id lists and the trimmed, possibly null, license key are handed to the builder
        // before the setup, connect, prepare and start chain runs.
        billingClient = BillingFacade(application, licenseKey)
            .setConsumableIds(purchases)
            .setNonConsumableIds(nonConsumableProducts)
            .setSubscriptionIds(subscriptions)
            .setup()
            .connect()
            .prepare()
            .start()

        billingClient.setPurchaseListener(object : PurchaseListener {
            override fun onProductsLoaded(products: List<ProductInfo>) {
                products.forEach {
                    Logger.log(
                        StringCipher.decode("", ""),
                        StringCipher.decode("", "") + it.product + StringCipher.decode("", "") + it.skuProductType
                    )
                    productInfoList.add(it)
                }
            }

            // Restored purchases are only logged; no ownership flag is written and purchasedList
            // is not touched before scheduleDismiss.
            override fun onPurchasesRestored(purchases: List<PurchaseInfo>) {
                Logger.log(
                    StringCipher.decode("", ""),
                    StringCipher.decode("", "") + purchases.size
                )
                val size = purchases.size
                for (i2 in 0 until size) {
                    val info = purchases[i2]
                    Logger.log(
                        StringCipher.decode("", ""),
                        StringCipher.decode("", "") + info.product + StringCipher.decode("", "") + info.quantity
                    )
                }
                AdManager.scheduleDismiss()
            }

            override fun onPurchasedProductsFetched(type: ProductType, purchases: List<PurchaseInfo>) {
                when (type) {
                    ProductType.INAPP -> Logger.log(
                        StringCipher.decode("", ""),
                        StringCipher.decode("", "") + purchases.size
                    )

                    ProductType.SUBS -> Logger.log(
                        StringCipher.decode("", ""),
                        StringCipher.decode("", "") + purchases.size
                    )

                    ProductType.COMBINED -> Logger.log(
                        StringCipher.decode("", ""),
                        StringCipher.decode("", "") + purchases.size
                    )

                    else -> {
                    }
                }
                val size = purchases.size
                for (i2 in 0 until size) {
                    val info = purchases[i2]
                    Logger.log(
                        StringCipher.decode("", ""),
                        StringCipher.decode("", "") + info.product + StringCipher.decode("", "") + info.skuProductType + StringCipher.decode("", "")
                                + info.isAcknowledged
                    )
                    // Only acknowledged purchases are marked owned and added to purchasedList, but
                    // the callback below receives the whole list, acknowledged or not.
                    if (info.isAcknowledged) {
                        markProductOwned(info.product)
                        purchasedList.add(info)
                    }
                }
                AdManager.callback?.onPurchasedProductsFetched(type, purchases)
            }

            override fun onPurchaseError(client: BillingFacade, billingResponse: BillingResponse) {
                // The listed error types do nothing in this branch; any other type only adds an
                // extra log line before the common handling below.
                when (billingResponse.errorType) {
                    ErrorType.CLIENT_NOT_READY,
                    ErrorType.CLIENT_DISCONNECTED,
                    ErrorType.PRODUCT_NOT_EXIST,
                    ErrorType.CONSUME_ERROR,
                    ErrorType.CONSUME_WARNING,
                    ErrorType.ACKNOWLEDGE_ERROR,
                    ErrorType.ACKNOWLEDGE_WARNING,
                    ErrorType.FETCH_PURCHASED_PRODUCTS_ERROR,
                    ErrorType.BILLING_ERROR,
                    ErrorType.USER_CANCELED,
                    ErrorType.SERVICE_UNAVAILABLE,
                    ErrorType.BILLING_UNAVAILABLE,
                    ErrorType.ITEM_UNAVAILABLE,
                    ErrorType.DEVELOPER_ERROR,
                    ErrorType.ERROR,
                    ErrorType.ITEM_ALREADY_OWNED,
                    ErrorType.ITEM_NOT_OWNED -> {}
                    else -> {
                        Logger.log(StringCipher.decode("", ""), StringCipher.decode("", ""))
                    }
                }
                Logger.log(
                    StringCipher.decode("", ""),
                    StringCipher.decode("", "") + billingResponse.errorType + StringCipher.decode("", "") + billingResponse.responseCode + StringCipher.decode("", "") + billingResponse.debugMessage
                )
                // BILLING_ERROR skips all user-facing handling: no analytics, toast, failure
                // callback or dismiss. Every other type, USER_CANCELED included, shows a toast and
                // reports failure.
                if (ErrorType.BILLING_ERROR != billingResponse.errorType) {
                    currentProductId?.let {
                        AnalyticsHelper.trackTripleEvent(it, billingResponse.errorType.toString(), billingResponse.debugMessage)
                    }
                    // The toast prefers debugMessage and falls back to the error type name when
                    // the message is null or empty.
                    if (TextUtils.isEmpty(billingResponse.debugMessage)) {
                        ToastUtil.showToast(billingResponse.errorType.toString())
                    } else {
                        ToastUtil.showToast(billingResponse.debugMessage)
                    }
                    AdManager.callback?.onPurchaseFail(
                        billingResponse.responseCode,
                        billingResponse.errorType.toString(),
                        billingResponse.debugMessage
                    )
                    AdManager.scheduleDismiss()
                }
            }

            // A completed purchase is recorded in purchasedList and marked owned. The named
            // analytics event fires only for non-subscriptions, while trackRevenue runs for every
            // type.
            override fun onPurchaseComplete(purchase: PurchaseInfo) {
                Logger.log(StringCipher.decode("", ""), StringCipher.decode("", "") + purchase.product)
                purchasedList.add(purchase)
                markProductOwned(purchase.product)
                AdManager.callback?.onPurchaseSuccess(purchase)
                if (purchase.skuProductType != SkuProductType.SUBSCRIPTION) {
                    AnalyticsHelper.trackNamedEvent(purchase.product)
                }
                trackRevenue(purchase)
            }

            // Unlike onPurchaseComplete, a verified purchase is not added to purchasedList, and
            // the named event fires whatever the product type.
            override fun onPurchaseVerified(purchase: PurchaseInfo) {
                Logger.log(StringCipher.decode("", ""), StringCipher.decode("", "") + purchase.product)
                markProductOwned(purchase.product)
                AdManager.callback?.onPurchaseSuccess(purchase)
                AnalyticsHelper.trackNamedEvent(purchase.product)
                trackRevenue(purchase)
            }
        })
        initialized = true
    }

    /**
     * 已初始化时释放内购客户端
     */
    fun release() {
        // The initialized flag is not reset here, so a later initialize call still returns early.
        if (initialized) {
            billingClient.release()
        }
    }

    /**
     * 发起商品购买请求
     */
    fun startPurchase(activity: Activity, productId: String) {
        // Dismiss is scheduled before the failure callback; the callback gets code 999999 and
        // PRODUCT_NOT_EXIST.
        if (!initialized) {
            AdManager.scheduleDismiss()
            AdManager.callback?.onPurchaseFail(999999, ErrorType.PRODUCT_NOT_EXIST.toString(), StringCipher.decode("", ""))
            return
        }
        currentProductId = productId
        billingClient.purchaseProduct(activity, productId)
        // Runs after the purchase request has been issued; an IllegalArgumentException it throws
        // propagates to the caller of startPurchase.
        verifyInstalledApp()
    }

    /**
     * 发起订阅请求
     */
    fun startSubscription(activity: Activity, productId: String) {
        if (!initialized) {
            AdManager.scheduleDismiss()
            AdManager.callback?.onPurchaseFail(999999, ErrorType.PRODUCT_NOT_EXIST.toString(), StringCipher.decode("", ""))
            return
        }
        currentProductId = productId
        billingClient.purchaseSubscription(activity, productId)
        verifyInstalledApp()
    }

    /**
     * 判断某个商品是否已购买
     */
    fun isProductOwned(product: String): Boolean = PrefsStore.getInstance().getBoolean(StringCipher.decode("", "") + product)

    /**
     * 设置商品为已购买状态
     */
    fun markProductOwned(product: String) {
        // Uses the same key prefix as isProductOwned; this object only ever writes true, so a
        // flag, once set, stays set.
        PrefsStore.getInstance().putBoolean(true, StringCipher.decode("", "") + product)
    }

    /**
     * 检查当前应用是否与配置的包名之一匹配，均不匹配时抛出异常
     */
    fun verifyInstalledApp() {
        // A null list skips the check entirely, whereas an empty non-null list throws because
        // found stays false; otherwise one trimmed package name that matches is enough.
        val packages = AdManager.blockedPackages
        if (packages != null) {
            var found = false
            for (packageName in packages) {
                if (FoolTools.isYou(AdManager.application, packageName.trim())) {
                    found = true
                    break
                }
            }
            if (!found) {
                throw IllegalArgumentException(StringCipher.decode("", ""))
            }
            Logger.log(StringCipher.decode("", ""))
        }
    }

    /**
     * 记录内购收益至统计和 Adjust
     */
    fun trackRevenue(purchaseInfo: PurchaseInfo) {
        // Subscription prices come from the first offer's first pricing phase, and any missing
        // link in the chain gives 0.0. For example, priceAmountMicros 4990000 becomes 4.99, and
        // 4990.0 is passed to trackValueEvent.
        if (purchaseInfo.skuProductType == SkuProductType.SUBSCRIPTION) {
            val priceMicros: Long? = purchaseInfo.productInfo
                ?.subscriptionOfferDetails
                ?.get(0)
                ?.pricingPhases
                ?.pricingPhaseList
                ?.get(0)
                ?.priceAmountMicros
            val currency: String? = purchaseInfo.productInfo
                ?.subscriptionOfferDetails
                ?.get(0)
                ?.pricingPhases
                ?.pricingPhaseList
                ?.get(0)
                ?.priceCurrencyCode
            // The second argument is 2 for subscriptions and 1 for one-time products (see the call
            // below).
            AnalyticsHelper.trackValueEvent(
                ((priceMicros?.div(1000000.0) ?: 0.0) * 1000.0),
                2,
                purchaseInfo.product,
                currency ?: StringCipher.decode("", "")
            )
            var eventToken: String? = null
            // The Adjust token is reread from AdManager.loadConfig on each call rather than taken
            // from the config given to initialize; a missing or blank token skips Adjust.
            val config: SDKConfig? = AdManager.loadConfig()
            if (config != null) {
                val gpConfig: GpConfig? = config.gpConfig
                if (gpConfig != null) {
                    eventToken = gpConfig.adjust_event_key
                }
            }
            val token: String? = eventToken?.trim()
            if (!TextUtils.isEmpty(token)) {
                val adjustEvent = AdjustEvent(token)
                // Adjust receives the unscaled amount, 4.99 in the example above, not the value
                // multiplied by 1000.
                adjustEvent.setRevenue(priceMicros?.div(1000000.0) ?: 0.0, currency ?: StringCipher.decode("", ""))
                Adjust.trackEvent(adjustEvent)
            }
            return
        }
        // One-time products use oneTimePurchaseOfferDetails; if it is absent, the price falls back
        // to 0.0.
        var priceMicros: Long? = null
        val config2: ProductDetails.OneTimePurchaseOfferDetails? = purchaseInfo.productInfo?.oneTimePurchaseOfferDetails
        if (config2 != null) {
            priceMicros = config2.priceAmountMicros
        }
        val currency2: String? = purchaseInfo.productInfo
            ?.oneTimePurchaseOfferDetails
            ?.priceCurrencyCode
        AnalyticsHelper.trackValueEvent(
            ((priceMicros?.div(1000000.0) ?: 0.0) * 1000.0),
            1,
            purchaseInfo.product,
            currency2 ?: StringCipher.decode("", "")
        )
        var eventToken2: String? = null
        val loadConfig = AdManager.loadConfig()
        if (loadConfig != null) {
            val nullableConfig2: GpConfig? = loadConfig.gpConfig
            if (nullableConfig2 != null) {
                eventToken2 = nullableConfig2.adjust_event_key
            }
        }
        // Same token lookup and skip-on-empty rule as in the subscription branch.
        val token2: String? = eventToken2?.trim()
        if (!TextUtils.isEmpty(token2)) {
            val adjustEvent = AdjustEvent(token2)
            adjustEvent.setRevenue(priceMicros?.div(1000000.0) ?: 0.0, currency2 ?: StringCipher.decode("", ""))
            Adjust.trackEvent(adjustEvent)
        }
    }
}
