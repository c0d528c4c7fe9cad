package ads.util

import ad.event.AdManager
import android.os.Looper

/**
 * Runs [block] now when called on the main thread, else posts it to the main handler.
 */
fun runOnUiThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        AdManager.handler.post(block)
    }
}
