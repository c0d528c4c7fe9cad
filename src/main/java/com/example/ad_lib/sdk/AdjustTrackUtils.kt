/*
 * Sends Adjust events through the Adjust SDK and logs the outcome of each call.
 */
package com.example.ad_lib.sdk

import decoder.StringDecoder

import ad.event.AdManager

import ads.util.JsonMapper
import ads.util.Logger

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

object AdjustTrackUtils {
    /***
     * 上报Adjust事件
     */
    fun trackEvent(adjustEvent: AdjustEvent?) {
        val application = AdManager.application

        // Not being ready only produces a log line; execution still goes on to the null check and
        // the trackEvent call.
        if (!AdManager.isAdjustReady()) {
            Logger.log(
                StringDecoder.decode(
                    "",
                    ""
                )
            )
        }

        // A null event is logged and ignored, so Adjust.trackEvent only ever receives a non-null
        // event.
        if (adjustEvent == null) {
            Logger.log(
                StringDecoder.decode(
                    "",
                    ""
                )
            )
            return
        }
        Adjust.trackEvent(adjustEvent)

        // The event is serialised with JsonMapper only for this log line, after it has been handed
        // to Adjust.
        Logger.log(
            StringDecoder.decode("", "") + JsonMapper.toJson(
                adjustEvent
            )
        )
    }
}
