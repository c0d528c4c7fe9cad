package com.example.ad_lib

import ad.event.AdManager
import android.os.Vibrator
import com.example.ad_lib.sdk.WCommercialSDK
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 13. After init every vibration call stops at getSystemService(<hidden name>), which is null; what runs is
 * the guard that refuses the calls before init.
 */
@RunWith(RobolectricTestRunner::class)
class VibrationTest {
    @Test
    fun vibrationBeforeInitIsRefused() {
        assertFalse(AdManager.isInitialized)
        WCommercialSDK.vibrate(100)
        WCommercialSDK.vibrate(longArrayOf(0, 100, 50), 1)
        WCommercialSDK.vibrateCancel()
        assertFalse(shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator::class.java)).isVibrating)
    }
}
