package com.example.ad_lib.sdk.models

import com.android.billingclient.api.Purchase
import com.example.ad_lib.sdk.enums.SkuProductType

/**
 * A purchase as the store reports it, joined to its product (null when the product's details
 * were not loaded).
 */
class PurchaseInfo(
    val productInfo: ProductInfo?,
    purchase: Purchase,
    val skuProductType: SkuProductType? = productInfo?.skuProductType,
) {
    val product: String = purchase.products.firstOrNull() ?: ""
    val quantity: Int = purchase.quantity
    var isAcknowledged: Boolean = purchase.isAcknowledged
    val originalJson: String = purchase.originalJson
    val purchaseToken: String = purchase.purchaseToken
    val signature: String = purchase.signature
}
