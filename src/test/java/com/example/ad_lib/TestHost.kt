package com.example.ad_lib

import ads.util.AnalyticsHelper
import ads.util.PrefsStore
import android.app.Activity
import android.os.Looper
import androidx.startup.InitializationProvider
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import decoder.StringDecoder
import java.lang.reflect.Proxy
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A host's callback that keeps every event the SDK sends it, as "name(arg, ...)"; [echo] also prints each. */
class EventLog(private val echo: Boolean = false) {
    val events = mutableListOf<String>()
    val callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WCommercialSDKCallBack::class.java)) { proxy, method, args ->
        when (method.name) {
            "toString" -> "EventLog"
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args?.get(0)
            else -> {
                val event = method.name + (args ?: emptyArray()).joinToString(", ", "(", ")")
                events += event
                if (echo) println("  event: $event")
                null
            }
        }
    } as WCommercialSDKCallBack

    fun names() = events.map { it.substringBefore('(') }
}

/**
 * Does a host app's part as the program's own host (com.mellador.WonderActivity) does it: Android's process start,
 * the host Activity up, then from it WCommercialSDK.init and registerSDKCallBack.
 */
object TestHost {
    fun start(log: EventLog = EventLog()): Activity {
        PrefsStore.instanceCache.clear() // a new process: PrefsStore keeps the prefs of the first Application it sees
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.example.ad_lib.androidx-startup")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        WCommercialSDK.init(activity.application)
        WCommercialSDK.registerSDKCallBack(activity, log.callback)
        idle()
        return activity
    }

    /**
     * The start with the background advertising-id fetch awaited. On this build the id and the ad counters (launch
     * runs, native and card indices) share one hidden prefs key, which the counters read with getInt: a counter read
     * after the id has landed throws ClassCastException. A test of the parts behind a counter gives the counter back
     * its value there first, as the code writes it.
     */
    fun startSettled(log: EventLog = EventLog()): Activity {
        val activity = start(log)
        awaitAdIdFetch()
        PrefsStore.getInstance().putInt(0, StringDecoder.decode("", ""))
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits (bounded) for the advertising-id fetch that init starts in the background: the id stored, then ThinkingData logged in with it. */
    fun awaitAdIdFetch(): String? {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            idle()
            val id = PrefsStore.getInstance().prefs.all[StringDecoder.decode("", "")] as? String
            if (id != null && id == AnalyticsHelper.sdk?.loginId) return id
            Thread.sleep(10)
        }
        return null
    }
}
