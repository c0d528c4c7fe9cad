package com.example.ad_lib

import android.app.Activity
import android.os.Looper
import androidx.startup.InitializationProvider
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.WCommercialSDKCallBack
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
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.example.ad_lib.androidx-startup")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        WCommercialSDK.init(activity.application)
        WCommercialSDK.registerSDKCallBack(activity, log.callback)
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
