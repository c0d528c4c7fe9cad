/*
 * Pairs a token string with a list of Long keys, with a custom text form.
 */
package com.example.ad_lib.sdk.bean

import decoder.StringDecoder

data class AjConfig(
    var token: String,
    var key: List<Long>
) {
    override fun toString(): String {
        return StringDecoder.decode("", "") + token + StringDecoder.decode("", "") + key + ")"
    }
}
