package com.example.ad_lib

import ad.event.AdManager
import com.example.ad_lib.sdk.WCommercialSDK
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Vibration. After init every vibration call stops at getSystemService(<hidden name>), which is null, so the vibrator is
 * never driven on this build; what runs is the guard that refuses the calls before init. Without it they would throw.
 */
@RunWith(RobolectricTestRunner::class)
class VibrationTest {
    @Test
    fun vibrationBeforeInitIsRefused() {
        assertFalse(AdManager.isInitialized)
        WCommercialSDK.vibrate(100)
        WCommercialSDK.vibrate(longArrayOf(0, 100, 50), 1)
        WCommercialSDK.vibrateCancel()
    }
}
