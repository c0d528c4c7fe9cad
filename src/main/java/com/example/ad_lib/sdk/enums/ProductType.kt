/*
 * Product kinds; BillingFacade passes INAPP or SUBS with each owned-purchase event.
 */
package com.example.ad_lib.sdk.enums

enum class ProductType {
    INAPP,
    SUBS,
    COMBINED,
}
