/*
 * Pairs a splash id with a Float floor price; a plain class, so equality is by identity.
 */
package com.example.ad_lib.sdk.bean

class SplashIdBean(
    var floorPrice: Float,
    var splashId: String
)
