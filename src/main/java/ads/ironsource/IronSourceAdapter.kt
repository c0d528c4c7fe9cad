/*
 * Connects the IronSource mediation SDK and its ad quality SDK to the app's ad layer, and fans out
 * every impression's revenue to several analytics services. init registers the impression listener
 * and starts the SDK for the rewarded, interstitial and banner units, with initSdk as the
 * completion callback. initSdk then marks the adapter ready, reloads ad slots and records a timed
 * analytics event. Each impression passes through onImpression, which reports to the internal
 * analytics helper, to Firebase and to Adjust, and feeds reportRevenue. reportRevenue keeps a
 * running total in PrefsStore between calls.
 */
package ads.ironsource

import ad.core.AdNetwork
import ad.core.AdProvider
import ad.event.AdSlotManager
import ads.util.AnalyticsHelper
import ads.util.Logger
import ads.util.PrefsStore
import android.app.Activity
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.ironsource.adapters.supersonicads.SupersonicConfig
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData
import decoder.StringDecoder

object IronSourceAdapter : AdNetwork() {

    /**
     * Only initSdk sets this, so it stays false until the SDK reports completion, and init skips
     * setup only after that point.
     */
    override var isInitialized = false

    fun initSdk() {
        isInitialized = true
        val msg = StringDecoder.decode("", "")
        Logger.log(Logger.TAG, msg)
        AdSlotManager.reloadAds()
        AnalyticsHelper.trackEventWithDuration(StringDecoder.decode("", ""))
    }

    override fun init(act: Activity, appKey: String) {
        if (isInitialized) return
        IronSource.setUserId(IronSource.getAdvertiserId(act))
        // Bound to the object, so impressions from every ad unit of the SDK arrive at
        // onImpression.
        IronSource.addImpressionDataListener(this::onImpression)
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true)
        // initSdk is the completion callback and runs after this call returns, not inside it.
        IronSource.init(act, appKey, this::initSdk,
            IronSource.AD_UNIT.REWARDED_VIDEO,
            IronSource.AD_UNIT.INTERSTITIAL,
            IronSource.AD_UNIT.BANNER
        )
        IronSource.shouldTrackNetworkState(act, true)
        val builder = ISAdQualityConfig.Builder()
        builder.setTestMode(false)
        builder.setAdQualityInitListener(AdQualityInitListener())
        // Uses the same app key as mediation, and its outcome is only logged by
        // AdQualityInitListener.
        IronSourceAdQuality.getInstance().initialize(act, appKey, builder.build())
    }

    override fun getAppOpen(): AdProvider? = null
    /**
     * Each call creates a new provider, and a new RewardedVideoAdapter takes over the SDK's
     * rewarded listener when it is built.
     */
    override fun getInterstitial(): AdProvider = InterstitialAd()
    override fun getBanner(): AdProvider = BannerAd()
    override fun getNativeAd(): AdProvider? = null
    override fun getRewarded(): AdProvider = RewardedVideoAdapter()
    override fun release() = Unit

    fun onImpression(data: ImpressionData) {
        // Revenue is scaled by 1000 for the log line and the measure event, so 0.0025 becomes 2.5,
        // and a null revenue counts as 0.0.
        val msg = "${StringDecoder.decode("", "")}${data.adUnit}${StringDecoder.decode("", "")}${data.instanceName}${StringDecoder.decode("", "")}${data.adNetwork}${StringDecoder.decode("", "")}${(data.revenue ?: 0.0) * 1000}"
        Logger.log(msg)

        // Maps the ad unit name to a numeric type code; two different names both give 1, and a
        // null or unmatched name gives 0.
        val adType = when (data.adUnit) {
            StringDecoder.decode("", "") -> 3
            StringDecoder.decode("", "") -> 1
            StringDecoder.decode("", "") -> 2
            StringDecoder.decode("", "") -> 1
            StringDecoder.decode("", "") -> 6
            else -> 0
        }
        val adNetwork = data.adNetwork ?: StringDecoder.decode("", "")
        AnalyticsHelper.trackMeasureEvent((data.revenue ?: 0.0) * 1000, adType, adNetwork, StringDecoder.decode("", ""))

        val firebaseAnalytics = Firebase.analytics
        val impressionParams = Bundle()
        impressionParams.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        impressionParams.putString(StringDecoder.decode("", ""), data.adNetwork ?: StringDecoder.decode("", ""))
        impressionParams.putString(StringDecoder.decode("", ""), data.adUnit ?: StringDecoder.decode("", ""))
        impressionParams.putString(StringDecoder.decode("", ""), data.instanceName ?: StringDecoder.decode("", ""))
        impressionParams.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        // Firebase gets the unscaled revenue, unlike the log line and the measure event above.
        impressionParams.putDouble(StringDecoder.decode("", ""), data.revenue ?: 0.0)
        firebaseAnalytics.logEvent(StringDecoder.decode("", ""), impressionParams)
        // The same bundle is logged a second time under another event name.
        firebaseAnalytics.logEvent(StringDecoder.decode("", ""), impressionParams)

        // Revenue is accumulated until it reaches 0.01 before it is reported
        reportRevenue(data.revenue?.toFloat() ?: 0.0f)

        val adjustAdRevenue = AdjustAdRevenue(StringDecoder.decode("", ""))
        // Adjust gets the raw revenue, which is passed through even when it is null.
        adjustAdRevenue.setRevenue(data.revenue, StringDecoder.decode("", ""))
        adjustAdRevenue.setAdRevenueNetwork(data.adNetwork ?: StringDecoder.decode("", ""))
        adjustAdRevenue.setAdRevenueUnit(data.adUnit ?: StringDecoder.decode("", ""))
        adjustAdRevenue.setAdRevenuePlacement(data.placement ?: StringDecoder.decode("", ""))
        Adjust.trackAdRevenue(adjustAdRevenue)
    }

    /**
     * Adds the new revenue to the stored total: stored 0.004 plus 0.003 gives 0.007, which is
     * saved; a following 0.005 gives 0.012, which is logged as one event, and the total resets to
     * 0.
     */
    fun reportRevenue(revenue: Float) {
        val firebaseAnalytics = Firebase.analytics
        val currentAdRevenue = PrefsStore.getInstance().getFloat(StringDecoder.decode("", ""))
        val accumulatedRevenue = revenue + currentAdRevenue
        if (accumulatedRevenue >= 0.01f) {
            val paidParams = Bundle()
            paidParams.putDouble(StringDecoder.decode("", ""), accumulatedRevenue.toDouble())
            paidParams.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            firebaseAnalytics.logEvent(StringDecoder.decode("", ""), paidParams)
            PrefsStore.getInstance().putFloat(0f, StringDecoder.decode("", ""))
        } else {
            PrefsStore.getInstance().putFloat(accumulatedRevenue, StringDecoder.decode("", ""))
        }
    }

    /**
     * Both callbacks only write to the log and leave the adapter's state unchanged.
     */
    class AdQualityInitListener : ISAdQualityInitListener {
        override fun adQualitySdkInitSuccess() {
            val msg = StringDecoder.decode("", "")
            Logger.log(Logger.TAG, msg)
        }
        override fun adQualitySdkInitFailed(errorCode: ISAdQualityInitError?, errorMessage: String?) {
            // A null error code appears as the text null in the message.
            val msg = "${StringDecoder.decode("", "")}$errorCode"
            Logger.log(Logger.TAG, msg)
        }
    }
}
