package com.example.ad_lib

import ad.config.AdConfigManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The online config. What getOnlineConfig() holds cannot be seen on this build: the asset copy's name and the
 * fetch URL are hidden strings and the shipped settings have no requestConfig, so no config is ever held. What is
 * tested is how AdConfigManager's parsers read a config's lists and sequences.
 */
@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    @Test
    fun idListsAreSortedByFloorPriceAndWeight() {
        TestHost.start()
        val rows = keyed("""[["2.5","b"],["0.5","a"],["9"],["1.5","c"]]""")
        AdConfigManager.loadNativeIdBeans(rows)
        assertEquals(listOf("a", "c", "b"), AdConfigManager.nativeIdBeans!!.map { it.nativeId })
        AdConfigManager.loadSplashIdBeans(rows)
        assertEquals(listOf("a", "c", "b"), AdConfigManager.splashIdBeans!!.map { it.splashId })
        AdConfigManager.loadPromotionBeans(keyed("""[["3","p3"],["1","p1"],["2","p2"]]"""))
        assertEquals(listOf("p1", "p2", "p3"), AdConfigManager.promotionBeans!!.map { it.packName })
        // a row that does not parse drops the whole update: the list kept is the last good one
        AdConfigManager.loadNativeIdBeans(keyed("""[["x","d"]]"""))
        assertEquals(listOf("a", "c", "b"), AdConfigManager.nativeIdBeans!!.map { it.nativeId })
    }

    @Test
    fun sequencesKeepTheirOrder() {
        TestHost.start()
        AdConfigManager.loadCardSettings(keyed("[3,1,2]"))
        assertEquals(listOf(3, 1, 2), AdConfigManager.cardSettings)
        AdConfigManager.loadCardSettings(keyed("""[1,"a"]"""))
        assertEquals(listOf(3, 1, 2), AdConfigManager.cardSettings)
    }
}
