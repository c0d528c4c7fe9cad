package com.example.ad_lib.sdk.models

import com.android.billingclient.api.ProductDetails
import com.example.ad_lib.sdk.enums.SkuProductType

/**
 * A product the store knows, with the kind the SDK's config gives it.
 */
class ProductInfo(val skuProductType: SkuProductType, val productDetails: ProductDetails) {
    val product: String get() = productDetails.productId
    val oneTimePurchaseOfferDetails: ProductDetails.OneTimePurchaseOfferDetails?
        get() = productDetails.oneTimePurchaseOfferDetails
    val subscriptionOfferDetails: List<ProductDetails.SubscriptionOfferDetails>?
        get() = productDetails.subscriptionOfferDetails
}
