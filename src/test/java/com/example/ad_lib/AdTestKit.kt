package com.example.ad_lib

import ad.core.AdCallback
import ad.core.AdProvider
import ad.event.AdManager
import android.app.Activity
import java.lang.ref.WeakReference
import org.robolectric.Robolectric

/** A provider's AdCallback that keeps each event as "name(args)". */
class AdRecorder : AdCallback {
    val events = mutableListOf<String>()
    fun count(name: String) = events.count { it.startsWith(name) }
    override fun onAdRequested(adType: String?) { events += "requested" }
    override fun onLoaded(provider: AdProvider?, latency: Float?) { events += "loaded" }
    override fun onFailed(code: Int?, msg: String?, latency: Float?) { events += "loadFailed($code)" }
    override fun onFailed(code: Int?, msg: String?, adType: String?) { events += "failed($code, $adType)" }
    override fun onShown(adType: String?) { events += "shown($adType)" }
    override fun onClicked(adType: String?) { events += "clicked($adType)" }
    override fun onClosed(completed: Boolean, adType: String?) { events += "closed($completed, $adType)" }
    override fun onAdRewarded(adType: String?) { events += "rewarded($adType)" }
}

/**
 * AdManager's host objects set without WCommercialSDK.init, whose background ad-id fetch stores a String under the
 * hidden prefs key "" that the ad counters read with getInt (it then throws).
 */
fun bareHost(log: EventLog = EventLog()): Activity {
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    AdManager.application = activity.application
    AdManager.activityRef = WeakReference(activity)
    AdManager.callback = log.callback
    return activity
}
