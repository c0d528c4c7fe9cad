package com.example.ad_lib

import ad.config.AdConfigManager
import ad.event.AdManager
import ads.util.PrefsStore
import android.os.Looper
import com.example.ad_lib.ad.SplashManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * SplashManager's rules for the app-open ad on each foreground: the sequence [show, runs before the first show,
 * interval, max shows]. The config's JSON key is hidden (""), so the sequences are given
 * under that key through AdConfigManager's own loaders.
 */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private fun foreground(sequence: String): List<String> {
        AdConfigManager.loadBannerSequence("""{"":$sequence}""")
        SplashManager.onMoveToForeground()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        return log.names().also { log.events.clear() }
    }

    private val log = EventLog()

    @Test
    fun foregroundLoadsOrShowsByTheSequence() {
        val activity = bareHost(log)
        AdManager.isFirstLaunch = false
        AdConfigManager.loadSplashIdBeans("""{"":[["0.5","app-open-unit"]]}""")
        // A show that plays stops at its paid event on this build (AdsInitializer.reportAdRevenue reads the run
        // counter's int under the hidden key "" as a float and throws); with the activity gone, each show
        // attempt ends in the show-fail branch instead, which runs to its end.
        activity.finish()

        // first run: before the first show it only loads
        assertEquals(emptyList<String>(), foreground("[1,1,0,5]"))
        assertTrue(SplashManager.isAdReady)
        // next run: shown; the hidden unit id "" matches the reward branch, so the host hears of a reward video
        assertEquals(listOf("onRewardVideoShowFail"), foreground("[1,1,0,5]"))
        assertTrue(SplashManager.isAdReady) // reloaded after the failure

        // the cap: no show once the show count is past the max
        PrefsStore.getInstance().putInt2(1, PrefsStore.keySecond)
        assertEquals(emptyList<String>(), foreground("[1,0,1,0]"))
        assertEquals(listOf("onRewardVideoShowFail"), foreground("[1,0,1,5]"))
        // show off, and no splash on the first launch
        assertEquals(emptyList<String>(), foreground("[0,0,0,5]"))
        AdManager.isFirstLaunch = true
        assertEquals(emptyList<String>(), foreground("[1,0,0,5]"))
    }
}
