package com.example.ad_lib

import ad.event.CardAdManager
import ads.util.ScreenUtil
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.CustomAdConfig
import com.example.ad_lib.sdk.bean.WCardAdSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The own-ad card (CardAdManager). Which own ad it shows comes from the weighted pick over the own-ad list, which
 * only ConfigLoader's fetch brings, and that fetch's URL is a hidden string: no test reaches the pick. The card is
 * given its ad through CardAdManager's own currentConfig, as the pick sets it.
 */
@RunWith(RobolectricTestRunner::class)
class CardAdTest {
    @Test
    fun cardTakesItsSizeMarginsAndRotationAndHideRemovesIt() {
        val log = EventLog()
        val activity = TestHost.startSettled(log)
        log.events.clear()
        CardAdManager.currentConfig = CustomAdConfig(packName = "com.b", appName = "B", weight = 5f)
        // the host's size, margins and rotation reach the card; the show itself fails (no card sequence: hidden config)
        WCommercialSDK.showCardAd(WCardAdSize.SIZE300X250, 1, 2, 3, 4, 90f)
        CardAdManager.showAdmobCard()
        TestHost.idle()
        val card = CardAdManager.cardViewRef.get()!!
        assertSame(activity.findViewById<ViewGroup>(android.R.id.content), card.parent)
        val lp = card.layoutParams as FrameLayout.LayoutParams
        assertEquals(listOf(1, 2, 3, 4), listOf(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin))
        assertEquals(ScreenUtil.getScreenWidth(activity) * 250 / 300, lp.height)
        assertEquals(Gravity.BOTTOM, lp.gravity)
        assertEquals(90f, card.rotation, 0f)
        assertEquals(listOf("onCardAdShowFail()", "onCardAdShow()"), log.events)

        WCommercialSDK.hideCardAd()
        assertNull(card.parent)
        assertEquals(listOf("onCardAdShowFail()", "onCardAdShow()", "onCardAdRemoved()"), log.events)
    }
}
