/*
 * Maps an ad-type string to a provider through the network's abstract factory methods; each
 * concrete network also supplies init, release and the isInitialized flag.
 */
package ad.core

import android.app.Activity
import decoder.StringDecoder

/**
 * 广告网络适配器，统一创建各类型 Provider
 */
abstract class AdNetwork {
    /**
     * The first branch whose decoded string equals adType wins; one value releases the network and
     * yields null, and any unmatched type also yields null.
     */
    fun findProvider(adType: String): AdProvider? {
        when (adType) {
            StringDecoder.decode("", "") -> return getBanner()
            StringDecoder.decode("", "") -> return getInterstitial()
            StringDecoder.decode("", "") -> return getRewarded()
            StringDecoder.decode("", "") -> return getNativeAd()
            StringDecoder.decode("", "") -> return getAppOpen()
            StringDecoder.decode("", "") -> {
                release()
                return null
            }
            else -> return null
        }
    }

    abstract fun getBanner(): AdProvider?
    abstract fun getInterstitial(): AdProvider?
    abstract fun getRewarded(): AdProvider?
    abstract fun getNativeAd(): AdProvider?
    abstract fun getAppOpen(): AdProvider?

    abstract val isInitialized: Boolean
    abstract fun init(activity: Activity, appKey: String)
    abstract fun release()
}
