package ad.core

import ad.appopen.AdsInitializer
import app.ads.CustomAdHandler
import ads.ironsource.IronSourceAdapter
import network.StringDecoder

class AdNetworkResolver {
    fun findAdNetwork(networkName: String): AdNetwork? {
        return when (networkName) {
            StringDecoder.decode("", "") -> AdsInitializer.instance
            StringDecoder.decode("", "") -> IronSourceAdapter.instance
            StringDecoder.decode("", "") -> CustomAdHandler.instance
            else -> null
        }
    }
}
