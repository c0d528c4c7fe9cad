/*
 * Generic response wrapper carrying a numeric code, an optional message and an optional payload of
 * type T.
 */
package com.example.ad_lib.sdk.bean

import decoder.StringDecoder

open class BaseResponseBean<T> {
    var code: Int = 0
    var message: String? = null
    var data: T? = null

    /**
     * Sets only code and message; data stays null.
     */
    constructor(code: Int, msg: String?) {
        this.code = code
        this.message = msg
    }

    /**
     * Leaves code at 0 and message and data null.
     */
    constructor()

    override fun toString(): String {
        return StringDecoder.decode("", "") + code + StringDecoder.decode("", "") + message + StringDecoder.decode("", "") + data + ")"
    }

}
