package com.example.ad_lib

import ad.config.AdConfigManager
import ad.event.AdManager
import ads.util.PrefsStore
import android.os.Looper
import com.example.ad_lib.ad.SplashManager
import decoder.StringDecoder
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * SplashManager's rules for the app-open ad on each foreground: the sequence [show, runs before the first show,
 * interval, max shows]. The config asset's name and JSON keys are hidden strings, so the sequences and the unit list
 * are given under the hidden key through AdConfigManager's own loaders.
 */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private fun foreground(sequence: String): List<String> {
        AdConfigManager.loadSplashRules(keyed(sequence))
        SplashManager.onMoveToForeground()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        return log.names().also { log.events.clear() }
    }

    private val log = EventLog()

    @Test
    fun foregroundLoadsOrShowsByTheSequence() {
        TestHost.startSettled(log)
        log.events.clear()
        AdManager.isFirstLaunch = false
        AdConfigManager.loadSplashIdBeans(keyed("""[["0.5","app-open-unit"]]"""))

        // first run: before the first show it only loads
        assertEquals(emptyList<String>(), foreground("[1,1,0,5]"))
        assertTrue(SplashManager.isAdReady)
        // next run: shown; the hidden unit id matches the reward branch, so the host hears of a reward video
        val shown = listOf("onRewardVideoShow", "onRewardVideoFinish")
        assertEquals(shown, foreground("[1,1,0,5]"))
        // the cap: no show once the show count reaches the max
        assertEquals(emptyList<String>(), foreground("[1,1,1,0]"))
        assertEquals(shown, foreground("[1,0,1,99]"))
        // show off, and no splash on the first launch
        assertEquals(emptyList<String>(), foreground("[0,0,0,5]"))
        AdManager.isFirstLaunch = true
        assertEquals(emptyList<String>(), foreground("[1,0,0,5]"))

        // one run before the first show, then two runs between shows: runs 2 and 5 show
        AdManager.isFirstLaunch = false
        val shows = (2..6).map { run ->
            PrefsStore.getInstance().putInt(run - 1, StringDecoder.decode("", "")) // the run counter, keyed as the code keys it
            foreground("[1,1,2,99]").isNotEmpty()
        }
        assertEquals(listOf(true, false, false, true, false), shows)
    }
}
