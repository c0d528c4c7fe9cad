/*
 * Pairs a native id with a Float floor price; a plain class, so equality is by identity.
 */
package com.example.ad_lib.sdk.bean

class NativeIdBean(var floorPrice: Float, var nativeId: String)
