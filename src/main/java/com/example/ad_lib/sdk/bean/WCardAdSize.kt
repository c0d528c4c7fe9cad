/*
 * Describes an ad size by width, height and name, with two preset sizes shared through the
 * companion object.
 */
package com.example.ad_lib.sdk.bean

import decoder.StringDecoder

class WCardAdSize(var width: Int, var height: Int, var sizeName: String) {
    companion object {
        val SIZE640X360 = WCardAdSize(640, 360, StringDecoder.decode("", ""))
        val SIZE300X250 = WCardAdSize(300, 250, StringDecoder.decode("", ""))
    }
}
