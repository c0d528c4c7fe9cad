package com.example.ad_lib

import ad.core.AdCallback
import ad.core.AdProvider
import decoder.StringDecoder
import org.json.JSONArray
import org.json.JSONObject

/** A provider's AdCallback that keeps each event as "name(args)". */
class AdRecorder : AdCallback {
    val events = mutableListOf<String>()
    override fun onAdRequested(adType: String?) { events += "requested" }
    override fun onLoaded(provider: AdProvider?, latency: Float?) { events += "loaded" }
    override fun onFailed(code: Int?, msg: String?, latency: Float?) { events += "loadFailed($code)" }
    override fun onFailed(code: Int?, msg: String?, adType: String?) { events += "failed($code, $adType)" }
    override fun onShown(adType: String?) { events += "shown($adType)" }
    override fun onClicked(adType: String?) { events += "clicked($adType)" }
    override fun onClosed(completed: Boolean, adType: String?) { events += "closed($completed, $adType)" }
    override fun onAdRewarded(adType: String?) { events += "rewarded($adType)" }
}

/** A config's array under its hidden key, built the way the code reads it (on this build: ""). */
fun keyed(array: String) = JSONObject().put(StringDecoder.decode("", ""), JSONArray(array)).toString()
