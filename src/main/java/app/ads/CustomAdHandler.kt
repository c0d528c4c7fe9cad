/*
 * Ad network adapter that serves only rewarded ads, each a fresh WeightedCustomAd, and returns
 * null for every other format. init starts a config fetch but marks itself initialized at once
 * without waiting for it, then asks AdSlotManager to reload ads.
 */
package app.ads

import ad.core.AdNetwork
import ad.core.AdProvider
import ad.event.AdSlotManager
import android.app.Activity

object CustomAdHandler : AdNetwork() {
    private var initialized = false

    override fun init(activity: Activity, appKey: String) {
        ConfigLoader.fetchConfig()
        initialized = true
        AdSlotManager.reloadAds()
    }

    override val isInitialized: Boolean
        get() = initialized

    override fun getAppOpen(): AdProvider? = null

    override fun getInterstitial(): AdProvider? = null

    override fun getRewarded(): AdProvider = WeightedCustomAd()

    override fun getBanner(): AdProvider? = null

    override fun getNativeAd(): AdProvider? = null

    override fun release() {
    }
}
