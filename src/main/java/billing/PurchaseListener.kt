/*
 * Callbacks a host implements to follow BillingFacade: loaded products, restored and owned
 * purchases, errors, and settled purchases, where onPurchaseVerified follows a consume and
 * onPurchaseComplete follows an acknowledge.
 */
package billing

import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

/**
 * Events of [BillingFacade], delivered on the main thread.
 */
interface PurchaseListener {
    fun onProductsLoaded(products: List<ProductInfo>)
    fun onPurchasesRestored(purchases: List<PurchaseInfo>)
    fun onPurchasedProductsFetched(type: ProductType, purchases: List<PurchaseInfo>)
    fun onPurchaseError(client: BillingFacade, billingResponse: BillingResponse)
    fun onPurchaseComplete(purchase: PurchaseInfo)
    fun onPurchaseVerified(purchase: PurchaseInfo)
}
