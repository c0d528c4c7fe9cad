/*
 * Drives one Play Billing client. Product ids first get a kind through the set...Ids builders,
 * setup builds the client with this object as its purchase listener, and connect starts the
 * connection, which chains in-app details, subscription details and then the owned purchases of
 * both types. The loaded details are kept in products, and launch needs them to start a flow. Each
 * purchase that arrives, from a flow or from the owned query, becomes a PurchaseInfo and goes to
 * settle, which consumes or acknowledges only once start or prepare has switched that on. Every
 * listener event, errors included, is posted to AdManager.handler.
 */
package billing

import ad.event.AdManager
import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

/**
 * Play Billing client of the SDK: loads the configured products, reports the owned purchases,
 * launches a purchase or a subscription and settles each bought purchase (signature check when a
 * license key is set, then consume or acknowledge). Events reach [PurchaseListener] on the main thread.
 */
class BillingFacade(private val context: Context, private val licenseKey: String?) : PurchasesUpdatedListener {
    /**
     * Maps each product id to its configured kind and is read when the products are queried, so
     * ids tagged after the queries ran are never queried. A later tag for the same id replaces the
     * earlier kind.
     */
    private val skuTypes: HashMap<String, SkuProductType> = HashMap()
    /**
     * Holds the details the store returned, keyed by product id. launch can only start a flow for
     * an id found here, and toInfo reads it to join each purchase to its product.
     */
    private val products: HashMap<String, ProductInfo> = HashMap()
    /**
     * Stays null until setup: connect then does nothing and launch reports CLIENT_NOT_READY.
     */
    private var billingClient: BillingClient? = null
    private var listener: PurchaseListener? = null
    /**
     * Both flags start false, so bought purchases are only reported, never consumed or
     * acknowledged, until prepare and start turn them on.
     */
    private var autoAcknowledge = false
    private var autoConsume = false

    fun setConsumableIds(ids: List<String>): BillingFacade = tag(ids, SkuProductType.CONSUMABLE)

    fun setNonConsumableIds(ids: List<String>): BillingFacade = tag(ids, SkuProductType.NON_CONSUMABLE)

    fun setSubscriptionIds(ids: List<String>): BillingFacade = tag(ids, SkuProductType.SUBSCRIPTION)

    /**
     * Records the kind for each id and returns this for chaining; an empty list leaves the map
     * unchanged.
     */
    private fun tag(ids: List<String>, type: SkuProductType): BillingFacade {
        ids.forEach { skuTypes[it] = type }
        return this
    }

    /** Builds the billing client. */
    fun setup(): BillingFacade {
        // Registers this object as the PurchasesUpdatedListener, so finished flows arrive in
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
        return this
    }

    /** Connects; once connected, loads the products, then the owned purchases. */
    fun connect(): BillingFacade {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // After a failed setup, no products or purchases are queried.
                if (billingResult.responseCode != BillingResponseCode.OK) {
                    return error(ErrorType.BILLING_ERROR, billingResult)
                }
                // The queries run one after another: subscription details are requested only after
                // the in-app answer, and owned purchases only after both, so toInfo can find each
                // product's details and kind.
                post {
                    queryProducts(BillingClient.ProductType.INAPP) {
                        queryProducts(BillingClient.ProductType.SUBS) {
                            queryOwned(BillingClient.ProductType.INAPP, ProductType.INAPP)
                            queryOwned(BillingClient.ProductType.SUBS, ProductType.SUBS)
                        }
                    }
                }
            }

            // A disconnect is only reported; nothing here reconnects, and a new connection needs
            // connect again.
            override fun onBillingServiceDisconnected() {
                error(ErrorType.BILLING_ERROR, BillingResponseCode.SERVICE_DISCONNECTED)
            }
        })
        return this
    }

    /** Acknowledges bought non-consumables and subscriptions. */
    fun prepare(): BillingFacade {
        autoAcknowledge = true
        return this
    }

    /** Consumes bought consumables. */
    fun start(): BillingFacade {
        autoConsume = true
        return this
    }

    fun setPurchaseListener(listener: PurchaseListener) {
        this.listener = listener
    }

    fun release() {
        billingClient?.endConnection()
    }

    fun purchaseProduct(activity: Activity, productId: String) = launch(activity, productId, false)

    fun purchaseSubscription(activity: Activity, productId: String) = launch(activity, productId, true)

    /**
     * Only a failure to launch is reported here; the purchase itself comes back later through
     * onPurchasesUpdated.
     */
    private fun launch(activity: Activity, productId: String, subscription: Boolean) {
        val client = billingClient
        if (client == null || !client.isReady) {
            return error(ErrorType.CLIENT_NOT_READY, BillingResponseCode.SERVICE_DISCONNECTED)
        }
        // An id that was never tagged, or that the store did not return, has no entry and is
        // reported as PRODUCT_NOT_EXIST.
        val info = products[productId] ?: return error(ErrorType.PRODUCT_NOT_EXIST, BillingResponseCode.ITEM_UNAVAILABLE)
        val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(info.productDetails)
        if (subscription) {
            // A subscription uses its first offer's token; one with no offers cannot be bought and
            // is reported as PRODUCT_NOT_EXIST.
            val offerToken = info.subscriptionOfferDetails?.firstOrNull()?.offerToken
                ?: return error(ErrorType.PRODUCT_NOT_EXIST, BillingResponseCode.ITEM_UNAVAILABLE)
            params.setOfferToken(offerToken)
        }
        val result = client.launchBillingFlow(
            activity,
            BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params.build())).build()
        )
        // For example, a launch answered with ITEM_ALREADY_OWNED reaches the listener as
        // ErrorType.ITEM_ALREADY_OWNED through errorTypeOf.
        if (result.responseCode != BillingResponseCode.OK) {
            error(errorTypeOf(result.responseCode), result)
        }
    }

    /**
     * When the result is OK, a null purchase list becomes empty, so the listener still gets
     * onPurchasesRestored, with an empty list.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode != BillingResponseCode.OK) {
            return error(errorTypeOf(billingResult.responseCode), billingResult)
        }
        val list = purchases ?: emptyList<Purchase>()
        val infos = list.map { toInfo(it) }
        post { listener?.onPurchasesRestored(infos) }
        // list and infos share indexes, so each purchase is settled with its own info.
        list.forEachIndexed { i, purchase -> settle(purchase, infos[i]) }
    }

    private fun queryProducts(type: String, next: () -> Unit) {
        // Selects the subscription ids when type is SUBS and every other kind otherwise; for
        // example, {coins: CONSUMABLE, vip: SUBSCRIPTION} gives [coins] for INAPP and [vip] for
        // SUBS.
        val ids = skuTypes.filter { (it.value == SkuProductType.SUBSCRIPTION) == (type == BillingClient.ProductType.SUBS) }.keys
        // With no ids of this type, the store is not asked and the chain moves straight on.
        if (ids.isEmpty()) return next()
        val productList = ids.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
        billingClient?.queryProductDetailsAsync(params) { billingResult, detailsList ->
            if (billingResult.responseCode == BillingResponseCode.OK) {
                // Only details whose id is tagged are kept, each paired with its kind.
                val loaded = detailsList.mapNotNull { details -> skuTypes[details.productId]?.let { ProductInfo(it, details) } }
                loaded.forEach { products[it.product] = it }
                post { listener?.onProductsLoaded(loaded) }
            } else {
                error(ErrorType.BILLING_ERROR, billingResult)
            }
            // next runs after success and failure alike, so one failed query does not stop the
            // chain.
            next()
        }
    }

    /**
     * type selects what the store returns; productType only labels the listener event.
     */
    private fun queryOwned(type: String, productType: ProductType) {
        val params = QueryPurchasesParams.newBuilder().setProductType(type).build()
        billingClient?.queryPurchasesAsync(params) { billingResult, purchases ->
            if (billingResult.responseCode != BillingResponseCode.OK) {
                return@queryPurchasesAsync error(ErrorType.BILLING_ERROR, billingResult)
            }
            val infos = purchases.map { toInfo(it) }
            post { listener?.onPurchasedProductsFetched(productType, infos) }
            // A purchase bought but not yet settled (app closed, pending payment) is settled now.
            purchases.forEachIndexed { i, purchase -> settle(purchase, infos[i]) }
        }
    }

    /**
     * Joins by the purchase's first product id. When that id has no loaded details or tag,
     * productInfo and skuProductType are null, and settle then treats the purchase as
     * non-consumable.
     */
    private fun toInfo(purchase: Purchase): PurchaseInfo {
        val id = purchase.products.firstOrNull()
        return PurchaseInfo(products[id], purchase, skuTypes[id])
    }

    /** Verifies the signature when a license key is set, then consumes or acknowledges. */
    private fun settle(purchase: Purchase, info: PurchaseInfo) {
        // Purchases not in the PURCHASED state are reported but not settled.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return
        val key = licenseKey
        // With a null or empty license key, the signature is not checked. A failed check reports
        // ERROR, and the purchase is neither consumed nor acknowledged.
        if (!key.isNullOrEmpty() && !SignatureVerifier.verifyData(key, purchase.originalJson, purchase.signature)) {
            return error(ErrorType.ERROR, BillingResponseCode.ERROR)
        }
        val client = billingClient ?: return
        // Consumables are consumed whether or not they were acknowledged, and a successful consume
        // raises onPurchaseVerified.
        if (info.skuProductType == SkuProductType.CONSUMABLE) {
            if (!autoConsume) return
            val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            client.consumeAsync(params) { billingResult, _ ->
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    post { listener?.onPurchaseVerified(info) }
                } else {
                    error(ErrorType.CONSUME_ERROR, billingResult)
                }
            }
        } else if (!purchase.isAcknowledged) {
            // Every other kind, unknown included, is acknowledged only while unacknowledged and
            // only after prepare; already acknowledged purchases raise no event.
            if (!autoAcknowledge) return
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            client.acknowledgePurchase(params) { billingResult ->
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    // Changes the same info object that earlier listener lists hold, so those
                    // lists show it as acknowledged too.
                    info.isAcknowledged = true
                    post { listener?.onPurchaseComplete(info) }
                } else {
                    error(ErrorType.ACKNOWLEDGE_ERROR, billingResult)
                }
            }
        }
    }

    /**
     * Any code not listed, such as BillingResponseCode.ERROR, becomes ErrorType.ERROR.
     */
    private fun errorTypeOf(responseCode: Int): ErrorType = when (responseCode) {
        BillingResponseCode.USER_CANCELED -> ErrorType.USER_CANCELED
        BillingResponseCode.SERVICE_UNAVAILABLE -> ErrorType.SERVICE_UNAVAILABLE
        BillingResponseCode.BILLING_UNAVAILABLE -> ErrorType.BILLING_UNAVAILABLE
        BillingResponseCode.ITEM_UNAVAILABLE -> ErrorType.ITEM_UNAVAILABLE
        BillingResponseCode.DEVELOPER_ERROR -> ErrorType.DEVELOPER_ERROR
        BillingResponseCode.ITEM_ALREADY_OWNED -> ErrorType.ITEM_ALREADY_OWNED
        BillingResponseCode.ITEM_NOT_OWNED -> ErrorType.ITEM_NOT_OWNED
        BillingResponseCode.SERVICE_DISCONNECTED -> ErrorType.CLIENT_DISCONNECTED
        else -> ErrorType.ERROR
    }

    private fun error(type: ErrorType, billingResult: BillingResult) {
        post { listener?.onPurchaseError(this, BillingResponse(type, billingResult)) }
    }

    /**
     * Used for errors that have no BillingResult: an empty debug message paired with the given
     * code.
     */
    private fun error(type: ErrorType, responseCode: Int) {
        post { listener?.onPurchaseError(this, BillingResponse(type, "", responseCode)) }
    }

    /**
     * Queues the block on AdManager.handler instead of running it inline, so the listener never
     * runs inside a billing callback.
     */
    private fun post(block: () -> Unit) {
        AdManager.handler.post { block() }
    }
}
