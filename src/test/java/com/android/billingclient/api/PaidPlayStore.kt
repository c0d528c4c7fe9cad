/*
 * Shadows BillingClient under Robolectric with a store that always takes payment. The constructor
 * keeps the purchase listener, product queries answer with offers priced from prices, owned
 * queries filter owned by product type, and a flow either reports ITEM_ALREADY_OWNED or records a
 * new unacknowledged purchase and reports it. Acknowledging rewrites the stored purchase's JSON,
 * and consuming removes it. Every answer is posted to the main looper, so a test must idle it
 * before results arrive. owned lives in the companion, shared by every instance, so a test that
 * needs an empty store must clear it.
 */
package com.android.billingclient.api

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.internal.DoNotInstrument

/**
 * Tests only: the Play store's side for a user who pays, as a shadow of the unpaid BillingClient stand-in.
 * Applied with `@Config(shadows = [PaidPlayStore::class], instrumentedPackages = ["com.android.billingclient.api"])`.
 * Products in [prices] have an offer; a purchase flow buys (an empty signature) and the store keeps it in [owned]
 * across connections until it is consumed.
 */
@DoNotInstrument
@Implements(BillingClient::class)
class PaidPlayStore {
    /**
     * Set by the shadowed constructor; launchBillingFlow sends its purchase updates here.
     */
    private lateinit var listener: PurchasesUpdatedListener

    @Implementation
    fun __constructor__(listener: PurchasesUpdatedListener) {
        this.listener = listener
    }

    @Implementation
    fun queryProductDetailsAsync(params: QueryProductDetailsParams, answer: ProductDetailsResponseListener) {
        val details = params.productList.map { product ->
            val price = prices[product.productId]
            when {
                // A product missing from prices still comes back, with neither offer, so
                // BillingFacade keeps it but cannot launch it as a subscription.
                price == null -> ProductDetails(product.productId, product.productType, null, null)
                // A subscription gets one offer with the token "offer" and a single pricing phase;
                // for example, vip becomes 4_990_000 micros in EUR.
                product.productType == BillingClient.ProductType.SUBS -> ProductDetails(product.productId, product.productType, null,
                    listOf(ProductDetails.SubscriptionOfferDetails("offer", ProductDetails.PricingPhases(listOf(ProductDetails.PricingPhase(price.first, price.second))))))
                else -> ProductDetails(product.productId, product.productType,
                    ProductDetails.OneTimePurchaseOfferDetails(price.first, price.second), null)
            }
        }
        // Details come back in the order requested, with OK even for unknown ids.
        post { answer.onProductDetailsResponse(ok(), details) }
    }

    @Implementation
    fun queryPurchasesAsync(params: QueryPurchasesParams, answer: PurchasesResponseListener) {
        // Matches the product type recorded when the flow bought each entry.
        val purchases = owned.filter { it.first == params.productType }.map { it.second }
        post { answer.onQueryPurchasesResponse(ok(), purchases) }
    }

    @Implementation
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // Only the first product in the flow is bought.
        val product = params.productDetailsParamsList[0].productDetails
        post {
            // Ownership is checked when the posted block runs, not at launch; an owned product is
            // reported with a null list.
            if (owned.any { product.productId in it.second.products }) {
                listener.onPurchasesUpdated(BillingResult.of(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, ""), null)
            } else {
                // A fresh random token for each purchase lets acknowledge and consume find this
                // exact entry.
                val json = JSONObject().put("productIds", JSONArray().put(product.productId)).put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString()).put("acknowledged", false)
                val purchase = Purchase(json.toString(), "")
                // Stored before the listener hears of it, so an owned query made from inside the
                // callback already sees it.
                owned += product.productType to purchase
                listener.onPurchasesUpdated(ok(), mutableListOf(purchase))
            }
        }
        // The launch itself always answers OK; the outcome arrives later through the listener.
        return ok()
    }

    @Implementation
    fun acknowledgePurchase(params: AcknowledgePurchaseParams, answer: AcknowledgePurchaseResponseListener) {
        // Finds the entry by token; an unknown token changes nothing and answers ITEM_NOT_OWNED.
        val i = owned.indexOfFirst { it.second.purchaseToken == params.purchaseToken }
        if (i >= 0) {
            val json = JSONObject(owned[i].second.originalJson).put("acknowledged", true)
            // The Purchase is rebuilt, keeping the product type and signature; acknowledging it
            // again answers OK again.
            owned[i] = owned[i].first to Purchase(json.toString(), owned[i].second.signature)
        }
        post { answer.onAcknowledgePurchaseResponse(if (i >= 0) ok() else notOwned()) }
    }

    @Implementation
    fun consumeAsync(params: ConsumeParams, answer: ConsumeResponseListener) {
        // Removes every entry with the token, so a second consume of the same token answers
        // ITEM_NOT_OWNED.
        val consumed = owned.removeIf { it.second.purchaseToken == params.purchaseToken }
        post { answer.onConsumeResponse(if (consumed) ok() else notOwned(), params.purchaseToken) }
    }

    companion object {
        /** Product id to (price in micros, currency). */
        val prices = mapOf("coins" to (990_000L to "USD"), "remove_ads" to (1_990_000L to "USD"), "vip" to (4_990_000L to "EUR"))

        /** What the store holds as bought: (product type, purchase). */
        val owned = mutableListOf<Pair<String, Purchase>>()

        private fun ok() = BillingResult.of(BillingClient.BillingResponseCode.OK, "")
        private fun notOwned() = BillingResult.of(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "")
        /**
         * Makes a new Handler for each call, all on the main looper, so answers run in the order
         * they were posted once the test idles the looper.
         */
        private fun post(block: () -> Unit) = Handler(Looper.getMainLooper()).post(block)
    }
}
