package ad.appopen

import ad.core.AdCallback
import ad.core.AdProvider
import ad.event.AdManager
import ads.util.AdEvent
import ads.util.AnalyticsHelper
import android.app.Activity
import android.text.TextUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdapterResponseInfo
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import decoder.StringDecoder
import java.util.Date

/**
 * Wrapper around [AppOpenAd].
 */
class AppOpenAdManager : AdProvider() {
    private var loadTime: Long = 0
    private var ad: AppOpenAd? = null

    override fun show(unitId: String) {
        val application = AdManager.application
        val activity: Activity = AdManager.activityRef.get() ?: return
        if (isReady().not()) return
        ad?.fullScreenContentCallback = object : FullScreenContentCallback() {

            override fun onAdClicked() {
                // Called when a click is recorded for an ad.
                callback?.onClicked(unitId)
            }

            override fun onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Set the ad reference to null so you don't show the ad a second time.
                this@AppOpenAdManager.ad = null
                callback?.onClosed(true, unitId)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
                // Set the ad reference to null so you don't show the ad a second time.
                this@AppOpenAdManager.ad = null
                callback?.onFailed(adError.code, adError.message, unitId)
            }

            override fun onAdImpression() {
                // Called when an impression is recorded for an ad.
                callback?.onShown(unitId)
            }

            override fun onAdShowedFullScreenContent() {
                // Called when ad is shown.
            }
        }
        ad?.show(activity)
    }

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        val dateDifference = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    /**
     * @return If an ad is loaded and was loaded less than four hours ago.
     */
    override fun isReady() = ad != null && wasLoadTimeLessThanNHoursAgo(4)

    override fun destroy() {
    }

    override fun load(unitId: String?, callback: AdCallback?) {
        if (TextUtils.isEmpty(unitId)) {
            callback?.onFailed()
            // Report Info
            AnalyticsHelper.trackTypedEventWithMask(AdEvent.READY,
                intValue = 999999, stringValue = StringDecoder.decode("", ""))
            return
        }
        loadStartTime = System.currentTimeMillis()
        this.unitId = unitId
        this.callback = callback
        val request = AdRequest.Builder().build()
        AppOpenAd.load(AdManager.application, unitId!!, request, object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                this@AppOpenAdManager.ad = ad
                this@AppOpenAdManager.ad?.setOnPaidEventListener { adValue: AdValue -> reportPaidEvent(this@AppOpenAdManager, adValue) }
                loadTime = Date().time
                callback?.onLoaded(this@AppOpenAdManager, roundSeconds(
                    System.currentTimeMillis() - loadStartTime))
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // Handle the error.
                val code = loadAdError.code
                val message = loadAdError.message
                callback?.onFailed(code, message, roundSeconds(
                    System.currentTimeMillis() - loadStartTime))
            }

            private fun reportPaidEvent(manager: AppOpenAdManager, value: AdValue) {
                val s = StringDecoder.decode("", "")
                val valueMicros = value.valueMicros / 1e6 * 1000
                AnalyticsHelper.trackMeasureEvent(valueMicros, 4, s, StringDecoder.decode("", ""))
                AdsInitializer.reportAdRevenue(value)
                val loadedAdapterResponseInfo: AdapterResponseInfo? =
                    manager.ad?.responseInfo?.loadedAdapterResponseInfo
                val adRevenue = AdjustAdRevenue(StringDecoder.decode("", ""))
                adRevenue.setRevenue(value.valueMicros / 1e6, value.currencyCode)
                adRevenue.setAdRevenueNetwork(
                    loadedAdapterResponseInfo?.adSourceName ?: StringDecoder.decode("", ""))
                Adjust.trackAdRevenue(adRevenue)
            }
        })
        callback?.onAdRequested()
    }
}
