/*
 * Kinds BillingFacade gives product ids: only CONSUMABLE purchases are consumed, and the others
 * are acknowledged.
 */
package com.example.ad_lib.sdk.enums

enum class SkuProductType {
    CONSUMABLE,
    NON_CONSUMABLE,
    SUBSCRIPTION,
}
