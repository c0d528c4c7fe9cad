package app.ads

import ad.core.AdNetwork
import ad.core.AdProvider
import ad.event.AdLoader2
import android.app.Activity

object CustomAdHandler : AdNetwork() {
    private var adShown = false

    override fun init(activity: Activity, unitId: String) {
        ConfigLoader.fetchConfig()
        adShown = true
        AdLoader2.reloadAds()
    }

    override fun isInitialized(): Boolean {
        return adShown
    }

    override val appOpen: AdProvider?
        get() = null

    override val interstitial: AdProvider?
        get() = null

    override val rewarded: AdProvider
        get() = WeightedCustomAd()

    override val banner: AdProvider?
        get() = null

    override val native: AdProvider?
        get() = null

    override fun release() {
    }
}
