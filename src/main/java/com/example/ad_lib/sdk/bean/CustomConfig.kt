/*
 * Pairs a list of CustomAdConfig entries with a privacy string; both default to null.
 */
package com.example.ad_lib.sdk.bean

data class CustomConfig(
    var adCustomList: ArrayList<CustomAdConfig>? = null,
    var adPrivacy: String? = null
)
