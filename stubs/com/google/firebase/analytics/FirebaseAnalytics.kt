// Stand-in for Firebase Analytics (com.google.firebase.analytics): keeps each logged event instead of sending it.
package com.google.firebase.analytics

import android.os.Bundle

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        synchronized(events) {
            events.add(name to params?.let { Bundle(it) })
        }
    }

    companion object {
        internal val instance = FirebaseAnalytics()

        /** The events logged so far in this process, oldest first: (name, a copy of its params). */
        @JvmStatic
        val events: MutableList<Pair<String, Bundle?>> = ArrayList()
    }
}
