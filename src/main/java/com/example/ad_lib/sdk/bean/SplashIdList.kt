/*
 * A list of untyped value lists, adding nothing to ArrayList.
 */
package com.example.ad_lib.sdk.bean

class SplashIdList : ArrayList<List<Any>>()
