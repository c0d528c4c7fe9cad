/*
 * Plugs Google Mobile Ads into the AdNetwork contract. init starts the SDK, and the start callback
 * sets isInitialized and calls AdSlotManager.reloadAds so that slots waiting on an initialized
 * network get built. Only app-open and native providers are supplied; interstitial, banner and
 * rewarded return null. reportAdRevenue turns one paid-event AdValue into a Firebase analytics
 * event and passes the same amount on to IronSourceAdapter.
 */
package ad.appopen

import ad.core.AdNetwork
import ad.core.AdProvider
import ad.event.AdSlotManager
import ads.ironsource.IronSourceAdapter
import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import decoder.StringDecoder

/**
 * AdMob 渠道：初始化 MobileAds，提供开屏与原生广告，并上报 AdMob 收益
 */
object AdsInitializer : AdNetwork() {

    /**
     * Becomes true only inside the start callback, so it stays false while the SDK is still
     * starting.
     */
    override var isInitialized = false
        private set

    override fun init(act: Activity, appKey: String) {
        if (isInitialized) return
        MobileAds.initialize(act) {
            isInitialized = true
            AdSlotManager.reloadAds()
        }
    }

    fun initMobileAds(app: Application) = MobileAds.initialize(app)

    override fun getAppOpen(): AdProvider = AppOpenAdManager()
    override fun getInterstitial(): AdProvider? = null
    override fun getBanner(): AdProvider? = null
    override fun getNativeAd(): AdProvider = NativeAdManager()
    override fun getRewarded(): AdProvider? = null
    override fun release() = Unit

    fun reportAdRevenue(value: AdValue) {
        // valueMicros counts millionths of the currency unit: 1,250,000 micros becomes 1.25.
        val revenue = value.valueMicros / 1e6
        val impressionParams = Bundle()
        impressionParams.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        impressionParams.putString(StringDecoder.decode("", ""), value.currencyCode ?: StringDecoder.decode("", ""))
        impressionParams.putDouble(StringDecoder.decode("", ""), revenue)
        Firebase.analytics.logEvent(StringDecoder.decode("", ""), impressionParams)

        IronSourceAdapter.reportRevenue(revenue.toFloat())
    }
}
