/*
 * Resolves a network name to one of three network singletons by comparing it with decoded strings,
 * returning null for any other name.
 */
package ad.core

import ad.appopen.AdsInitializer
import app.ads.CustomAdHandler
import ads.ironsource.IronSourceAdapter
import decoder.StringDecoder

class AdNetworkResolver {
    fun findAdNetwork(networkName: String): AdNetwork? {
        return when (networkName) {
            StringDecoder.decode("", "") -> AdsInitializer
            StringDecoder.decode("", "") -> IronSourceAdapter
            StringDecoder.decode("", "") -> CustomAdHandler
            else -> null
        }
    }
}
