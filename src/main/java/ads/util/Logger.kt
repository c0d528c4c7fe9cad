/*
 * Writes debug messages to Logcat only when AdManager.isOpenLog is on or
 * AdConfigManager.serverMode is 1. Null messages are dropped.
 */
package ads.util

import decoder.StringDecoder
import ad.config.AdConfigManager
import ad.event.AdManager
import android.util.Log

object Logger {
    val TAG = StringDecoder.decode("", "")

    fun log(message: String?) {
        log(TAG, message)
    }

    fun log(tag: String, message: String?) {
        if (!AdManager.isOpenLog && AdConfigManager.serverMode != 1) {
            return
        }
        if (message != null) {
            Log.d(tag, message)
        }
    }
}
