/*
 * Holds a business name and an app key that can be omitted, with a custom text form.
 */
package com.example.ad_lib.sdk.bean

import decoder.StringDecoder

data class BusinessBean (var name:String,var appKey:String = "" ){
    override fun toString(): String {
        return StringDecoder.decode("", "") + name + StringDecoder.decode("", "") + appKey + ")"
    }
}
