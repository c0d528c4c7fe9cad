/*
 * Holds one ad configuration entry as four mutable string fields, with a custom text form.
 */
package com.example.ad_lib.sdk.bean

import decoder.StringDecoder

data class AdConfigBean(
    var name: String,
    var type: String,
    var business: String,
    var adPosition: String
) {
    override fun toString(): String {
        // Fields appear in declaration order, each after a decoded fragment, closed by a
        // parenthesis.
        return StringDecoder.decode("", "") + name + StringDecoder.decode("", "") + type + StringDecoder.decode("", "") + business + StringDecoder.decode("", "") + adPosition + ")"
    }
}
