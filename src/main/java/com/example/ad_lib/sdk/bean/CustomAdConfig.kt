/*
 * Holds one custom ad entry: app identity, creative URLs, deep link, texts, rating, weight and a
 * RAM range, all with defaults.
 */
package com.example.ad_lib.sdk.bean

data class CustomAdConfig(
    var packName: String = "",
    var appName: String = "",
    var appIconUrl: String = "",
    var bannerUrl: String = "",
    var videoUrl: String = "",
    var deepLink: String = "",
    var adTitle: String = "",
    var adDescription: String = "",
    var rating: Float = 0f,
    var weight: Float = 0f,
    var minRam: Double = 0.0,
    var maxRam: Double = 0.0
)
