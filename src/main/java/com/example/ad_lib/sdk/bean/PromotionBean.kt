/*
 * Pairs a package name with a Double weight; as a data class it compares by value.
 */
package com.example.ad_lib.sdk.bean

data class PromotionBean(
    var weight: Double,
    var packName: String
)
