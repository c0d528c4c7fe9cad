package com.example.ad_lib

import ad.config.AdConfigManager
import ad.event.CardAdManager
import ads.util.ScreenUtil
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.ConfigLoader
import app.ads.WeightedCustomAd
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.CustomAdConfig
import com.example.ad_lib.sdk.bean.CustomConfig
import com.example.ad_lib.sdk.bean.WCardAdSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The own-ad card and the weighted pick of the own ads (CardAdManager, WeightedCustomAd). */
@RunWith(RobolectricTestRunner::class)
class CardAdTest {
    /** The own-ad list comes only from ConfigLoader's fetch, whose URL is hidden: it is put where the fetch puts it. */
    private fun customAds(vararg ads: CustomAdConfig) {
        ConfigLoader::class.java.getDeclaredField("config").apply { isAccessible = true }
            .set(null, CustomConfig(arrayListOf(*ads)))
        CardAdManager.currentConfig = null
    }

    @Test
    fun pickFollowsTheWeightsThenThePromotionList() {
        bareHost()
        customAds(CustomAdConfig(packName = "com.a", weight = 0f), CustomAdConfig(packName = "com.b", weight = 5f))
        assertTrue(CardAdManager.isCardAvailable())
        assertEquals("com.b", CardAdManager.currentConfig?.packName)
        val rec = AdRecorder()
        val custom = WeightedCustomAd()
        custom.load("u", rec)
        assertEquals("com.b", custom.selectedAd?.packName)
        assertEquals(listOf("requested", "loaded"), rec.events)
        assertEquals(listOf(0.0, 5.0), listOf(custom.selectedAd!!.minRam, custom.selectedAd!!.maxRam))

        // the promotion list's weights replace the ads' own, and only listed packages take part
        AdConfigManager.loadPromotionBeans("""{"":[["3","com.a"]]}""")
        CardAdManager.currentConfig = null
        assertTrue(CardAdManager.isCardAvailable())
        assertEquals("com.a", CardAdManager.currentConfig?.packName)
        custom.load("u", rec)
        assertEquals(CustomAdConfig(packName = "com.a", weight = 3f, minRam = 0.0, maxRam = 3.0), custom.selectedAd)
    }

    @Test
    fun cardTakesItsSizeMarginsAndRotationAndHideRemovesIt() {
        val log = EventLog()
        val activity = bareHost(log)
        customAds(CustomAdConfig(packName = "com.b", appName = "B", weight = 5f))
        CardAdManager.setCardSize(WCardAdSize.SIZE300X250)
        CardAdManager.setMarginLeft(1)
        CardAdManager.setMarginTop(2)
        CardAdManager.setMarginRight(3)
        CardAdManager.setMarginBottom(4)
        CardAdManager.setCardRotation(90f)
        assertTrue(CardAdManager.isCardAvailable())
        CardAdManager.showAdmobCard()
        TestHost.idle()
        val card = CardAdManager.cardViewRef.get()!!
        assertSame(activity.findViewById<ViewGroup>(android.R.id.content), card.parent)
        val lp = card.layoutParams as FrameLayout.LayoutParams
        assertEquals(listOf(1, 2, 3, 4), listOf(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin))
        assertEquals(ScreenUtil.getScreenWidth(activity) * 250 / 300, lp.height)
        assertEquals(Gravity.BOTTOM, lp.gravity)
        assertEquals(90f, card.rotation, 0f)
        assertEquals(listOf("onCardAdShow()"), log.events)

        WCommercialSDK.hideCardAd()
        assertNull(card.parent)
        assertEquals(listOf("onCardAdShow()", "onCardAdRemoved()"), log.events)
    }
}
