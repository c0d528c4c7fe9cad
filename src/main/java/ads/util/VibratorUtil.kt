/*
 * Vibrates the device once or in a pattern, or cancels vibration. Each method resolves the default
 * vibrator on its own: through VibratorManager on Android 12 (S) and above, and through the
 * Vibrator service below that.
 */
package ads.util

import decoder.StringDecoder
import android.app.Application
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager

object VibratorUtil {
    @Suppress("DEPRECATION")
    fun vibrate(application: Application, milliseconds: Long) {
        // The lookup is repeated on every call, so no setup is needed. A null service would fail
        // the cast and throw.
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (application.getSystemService(StringDecoder.decode("", "")) as VibratorManager).defaultVibrator
        } else {
            application.getSystemService(StringDecoder.decode("", "")) as Vibrator
        }

        // Uses the deprecated duration-only call at default amplitude. The app needs the vibrate
        // permission.
        vibrator.vibrate(milliseconds)
    }

    @Suppress("DEPRECATION")
    fun vibratePattern(application: Application, pattern: LongArray, repeat: Int) {
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (application.getSystemService(StringDecoder.decode("", "")) as VibratorManager).defaultVibrator
        } else {
            application.getSystemService(StringDecoder.decode("", "")) as Vibrator
        }

        // The pattern alternates wait and vibrate durations, and repeat is the index to loop from,
        // or -1 to play once. For example, [0, 200, 100, 200] with -1 buzzes twice.
        vibrator.vibrate(pattern, repeat)
    }

    @Suppress("DEPRECATION")
    fun cancelVibration(application: Application) {
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (application.getSystemService(StringDecoder.decode("", "")) as VibratorManager).defaultVibrator
        } else {
            application.getSystemService(StringDecoder.decode("", "")) as Vibrator
        }

        // Only cancel is guarded, so a failure here is printed rather than thrown, unlike in the
        // vibrate methods.
        try {
            vibrator.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
