/*
 * Chooses one custom ad from ConfigLoader's list by weighted random draw and launches it through
 * WCustomAdActivity. load gives each candidate a half-open range [minRam, maxRam) on a running
 * weight total and draws a number in [0, total). It stores the ad whose range holds that number in
 * selectedAd and then reports onLoaded. show needs a connection, a live activity and a selection.
 * When offline it calls destroy, which just reruns load with the same unit and callback.
 */
package app.ads

import decoder.StringDecoder
import ad.config.AdConfigManager
import ad.core.AdCallback
import ad.core.AdProvider
import ad.event.AdManager
import ads.util.Logger
import com.example.ad_lib.ad.WCustomAdActivity
import com.example.ad_lib.sdk.bean.CustomAdConfig
import network.NetworkMonitor
import java.util.Random

class WeightedCustomAd : AdProvider() {
    var selectedAd: CustomAdConfig? = null

    override fun load(unitId: String?, callback: AdCallback?) {
        this.unitId = unitId
        this.callback = callback
        loadStartTime = System.currentTimeMillis()

        callback?.onAdRequested()

        val adList = ConfigLoader.getCustomAdList()
        val promotionBeans = AdConfigManager.promotionBeans

        // A null or empty list fails immediately with code 999999.
        if (adList == null || adList.isEmpty()) {
            callback?.onFailed(
                999999,
                StringDecoder.decode("", ""),
                AdProvider.roundSeconds(System.currentTimeMillis() - loadStartTime)
            )
            return
        }

        // 1. 权重随机选择
        val tmpWeightConfigList: MutableList<CustomAdConfig> = ArrayList<CustomAdConfig>()
        var totalWeight = 0.0
        var index = 0.0
        for (ad in adList) {
            // With promotion beans present, only ads whose packName matches a bean are candidates,
            // and the bean's weight replaces ad.weight on the shared config object. An ad matching
            // two beans is added twice with two ranges.
            if (promotionBeans == null || promotionBeans.isEmpty()) {
                ad.minRam = index
                index += ad.weight
                ad.maxRam = index
                tmpWeightConfigList.add(ad)
            } else {
                for (b in promotionBeans) {
                    if (b.packName == ad.packName) {
                        ad.weight = b.weight.toFloat()
                        ad.minRam = index
                        index += ad.weight
                        ad.maxRam = index
                        tmpWeightConfigList.add(ad)
                    }
                }
            }
        }
        // When no ad matched a bean, every ad is used with its own weight, and index is still zero
        // because nothing was added.
        if (tmpWeightConfigList.isEmpty()) {
            for (ad in adList) {
                ad.minRam = index
                index += ad.weight
                ad.maxRam = index
                tmpWeightConfigList.add(ad)
            }
        }
        // Weights 2, 3 and 5 give ranges [0,2), [2,5) and [5,10) and a total of 10, so a draw of
        // 4.7 selects the second ad.
        for (ad in tmpWeightConfigList) {
            totalWeight += ad.weight
        }
        Logger.log(StringDecoder.decode("", "") + totalWeight)
        val randomWeight = Random().nextDouble() * totalWeight
        Logger.log(StringDecoder.decode("", "") + randomWeight)


        for (ad in tmpWeightConfigList) {
            if (randomWeight >= ad.minRam && randomWeight < ad.maxRam) {
                selectedAd = ad
                Logger.log(StringDecoder.decode("", "") + selectedAd)
                callback?.onLoaded(
                    this,
                    AdProvider.roundSeconds(System.currentTimeMillis() - loadStartTime)
                )
                return
            }
        }
        // Reached when no range holds the draw, for example when all weights are zero and every
        // range is empty.
        callback?.onFailed(
            999999,
            StringDecoder.decode("", ""),
            AdProvider.roundSeconds(System.currentTimeMillis() - loadStartTime)
        )
    }

    override fun show(unitId: String) {
        if (!NetworkMonitor.isConnected()) {
            destroy()
            return
        }
        val act = AdManager.activityRef.get()
        if (act == null || !isReady()) {
            callback?.onFailed(999999, StringDecoder.decode("", ""))
            return
        }
        // isReady has just checked selectedAd, and the activity receives this provider along with
        // the chosen ad.
        WCustomAdActivity.AdLauncher.start(act, unitId, this, selectedAd!!)
    }

    override fun destroy() {
        // Reruns the whole selection, which fires onAdRequested again and replaces selectedAd on
        // success.
        load(unitId, callback)
    }

    override fun isReady(): Boolean {
        return selectedAd != null
    }
}
