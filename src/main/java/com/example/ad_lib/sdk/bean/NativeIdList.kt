/*
 * A list whose elements are lists of untyped values, with no members of its own.
 */
package com.example.ad_lib.sdk.bean

class NativeIdList : ArrayList<List<Any>>()
