/*
 * Keeps one shared ThinkingAnalyticsSDK instance and turns app and ad activity into tracked events
 * with JSON properties. initialize builds the SDK from a ThinkingConfig, then sends a first
 * duration event, sets SDK logging, calibrates time, restores a saved login and registers a
 * per-event time zone property. getSdk runs initialize lazily from AdManager's loaded config while
 * sdk is null, so the first tracking call of any kind can start the SDK. Each tracking method
 * builds a fresh JSONObject and sends nothing when no SDK can be obtained. startTime is the shared
 * baseline that trackEventWithDuration reads and updateStartTime writes.
 */
package ads.util

import ad.config.AdConfigManager
import ad.event.AdManager
import billing.BillingHelper
import decoder.StringDecoder
import android.app.Application
import android.text.TextUtils
import cn.thinkingdata.android.TDConfig
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import cn.thinkingdata.android.ThinkingAnalyticsSDK.AutoTrackEventType
import com.example.ad_lib.sdk.bean.ThinkingConfig
import java.util.ArrayList
import java.util.Date
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

object AnalyticsHelper {
    @JvmField
    var sdk: ThinkingAnalyticsSDK? = null

    /**
     * Epoch milliseconds used as the baseline for elapsed time; for example, after
     * updateStartTime(1000) an event at 4500 reports 3500, while if it is never set the reported
     * value equals the current epoch time.
     */
    @JvmField
    var startTime: Long = 0

    @JvmStatic
    fun initialize(application: Application, config: ThinkingConfig) {
        // Both values are trimmed, so stray whitespace in the loaded config does not reach the
        // SDK.
        val instance = TDConfig.getInstance(application, config.app_id.trim(), config.server_url.trim())
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so a bad decoded
        // ID fails silently rather than throwing.
        instance.setDefaultTimeZone(TimeZone.getTimeZone(StringDecoder.decode("", "")))
        instance.setMode(TDConfig.ModeEnum.NORMAL)
        // sdk must be assigned before the calls below, because they go through getSdk; with sdk
        // still null they would re-enter initialize.
        sdk = ThinkingAnalyticsSDK.sharedInstance(instance)
        Logger.log(StringDecoder.decode("", ""))
        // Sent during setup, so its elapsed value is measured from startTime as it stands now,
        // which is 0 unless updateStartTime ran first.
        trackEventWithDuration(StringDecoder.decode("", ""))
        configureTrackLog()
        ThinkingAnalyticsSDK.calibrateTime(System.currentTimeMillis())
        // Runs after sdk is set so the saved ID is logged in before later events are sent.
        restoreLogin()
        sdk?.enableThirdPartySharing(4)
        AdManager.startAdjust()
        // The lambda reads timeZoneProperties each time the SDK asks, so every event carries the
        // default zone at send time rather than the zone at setup.
        sdk?.setDynamicSuperPropertiesTracker { timeZoneProperties }
    }

    @JvmStatic
    fun enableAutoTrack() {
        // Six auto-track event types are enabled together; getSdk may initialize the SDK first,
        // and if it stays null nothing is enabled.
        val eventTypeList = ArrayList<AutoTrackEventType?>()
        eventTypeList.add(AutoTrackEventType.APP_INSTALL)
        eventTypeList.add(AutoTrackEventType.APP_START)
        eventTypeList.add(AutoTrackEventType.APP_CRASH)
        eventTypeList.add(AutoTrackEventType.APP_END)
        eventTypeList.add(AutoTrackEventType.APP_VIEW_SCREEN)
        eventTypeList.add(AutoTrackEventType.APP_CLICK)
        getSdk().let { it?.enableAutoTrack(eventTypeList) }
    }

    // Initializes the SDK on first use from the loaded SDK config, if one is available.
    @JvmStatic
    fun getSdk(): ThinkingAnalyticsSDK? {
        // If loadConfig returns null or has no thConfig, sdk stays null and every tracking call
        // becomes a no-op; the lookup is retried on each later call.
        if (sdk == null) {
            AdManager.loadConfig()?.thConfig?.let { initialize(AdManager.application, it) }
        }
        return sdk
    }

    @JvmStatic
    val timeZoneProperties: JSONObject
        get() {
            // Called by the SDK's dynamic super-property tracker as well as by direct callers.
            val result = JSONObject()
            try {
                // The value is the short, non-daylight display name of the current default time
                // zone.
                result.put(StringDecoder.decode("", ""), TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))
            } catch (logException: JSONException) {
                // A failed put is only printed, and the empty object is still returned.
                logException.printStackTrace()
            }
            return result
        }

    @JvmStatic
    fun trackSimpleEvent() {
        // Sends the event with no properties.
        val payload = JSONObject()
        getSdk().let { it?.track(StringDecoder.decode("", ""), payload) }
    }

    @JvmStatic
    fun restoreLogin() {
        val savedId = AdIdStore.loadAdId()
        // TextUtils.isEmpty treats both null and "" as empty, so login is skipped unless an ID was
        // saved.
        if (!TextUtils.isEmpty(savedId)) {
            getSdk().let { it?.login(savedId) }
        }
    }

    @JvmStatic
    fun setUserFirstValue(value: String) {
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), value)
        } catch (parseException: JSONException) {
            parseException.printStackTrace()
        }
        // user_setOnce keeps any value the user already has; if the put failed, an empty object is
        // still sent.
        getSdk().let { it?.user_setOnce(properties) }
    }

    @JvmStatic
    fun trackEventWithDuration(eventName: String) {
        val metadata = JSONObject()
        try {
            metadata.put(StringDecoder.decode("", ""), eventName)
            // Elapsed milliseconds since startTime; see startTime for the case where it was never
            // set.
            metadata.put(StringDecoder.decode("", ""), System.currentTimeMillis() - startTime)
        } catch (writeException: JSONException) {
            writeException.printStackTrace()
        }
        getSdk().let { it?.track(StringDecoder.decode("", ""), metadata) }
    }

    /**
     * Dispatches on eventType: FETCH and ERROR send an empty payload, READY and OPEN add intValue
     * and stringValue, CLICK and FINISH add floatValue, and DISPLAY, SHOW, LOADED and LOAD add
     * intValue2. Any other AdEvent returns without tracking. In org.json, put with a null value
     * removes the key, so a null argument leaves that property out.
     */
    @JvmStatic
    fun trackTypedEvent(eventType: AdEvent, floatValue: Float?, intValue: Int?, stringValue: String?, intValue2: Int?) {
        val eventData = JSONObject()
        try {
            // Because track sits inside the try here, a put that throws (for example a NaN or
            // infinite floatValue) skips the event entirely instead of sending a partial payload.
            when (eventType) {
                AdEvent.FETCH -> getSdk().let { it?.track(StringDecoder.decode("", ""), eventData) }

                AdEvent.READY -> {
                    eventData.put(StringDecoder.decode("", ""), intValue)
                    eventData.put(StringDecoder.decode("", ""), stringValue)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), eventData) }
                }

                AdEvent.CLICK -> {
                    eventData.put(StringDecoder.decode("", ""), floatValue)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), eventData) }
                }

                AdEvent.FINISH -> {
                    eventData.put(StringDecoder.decode("", ""), floatValue)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), eventData) }
                }

                AdEvent.ERROR -> getSdk().let { it?.track(StringDecoder.decode("", ""), eventData) }

                AdEvent.DISPLAY -> {
                    eventData.put(StringDecoder.decode("", ""), intValue2)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), eventData) }
                }

                AdEvent.OPEN -> {
                    eventData.put(StringDecoder.decode("", ""), intValue)
                    eventData.put(StringDecoder.decode("", ""), stringValue)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), eventData) }
                }

                AdEvent.SHOW -> {
                    eventData.put(StringDecoder.decode("", ""), intValue2)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), eventData) }
                }

                AdEvent.LOADED -> {
                    eventData.put(StringDecoder.decode("", ""), intValue2)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), eventData) }
                }

                AdEvent.LOAD -> {
                    eventData.put(StringDecoder.decode("", ""), intValue2)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), eventData) }
                }

                else -> return
            }
        } catch (logError: JSONException) {
            logError.printStackTrace()
        }
    }

    @JvmStatic
    fun setUserOnceValue(value: String) {
        val props = JSONObject()
        try {
            props.put(StringDecoder.decode("", ""), value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk().let { it?.user_setOnce(props) }
    }

    /**
     * Same parameter-to-property mapping as trackTypedEvent, but each event name comes from its
     * own StringDecoder call; a NaN or infinite floatValue also skips the event here.
     */
    @JvmStatic
    fun trackTypedEventVariant(eventType: AdEvent, floatValue: Float?, intValue: Int?, stringValue: String?, intValue2: Int?) {
        val demoPayload = JSONObject()
        try {
            when (eventType) {
                AdEvent.FETCH -> getSdk().let { it?.track(StringDecoder.decode("", ""), demoPayload) }

                AdEvent.READY -> {
                    demoPayload.put(StringDecoder.decode("", ""), intValue)
                    demoPayload.put(StringDecoder.decode("", ""), stringValue)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), demoPayload) }
                }

                AdEvent.CLICK -> {
                    demoPayload.put(StringDecoder.decode("", ""), floatValue)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), demoPayload) }
                }

                AdEvent.FINISH -> {
                    demoPayload.put(StringDecoder.decode("", ""), floatValue)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), demoPayload) }
                }

                AdEvent.ERROR -> getSdk().let { it?.track(StringDecoder.decode("", ""), demoPayload) }

                AdEvent.DISPLAY -> {
                    demoPayload.put(StringDecoder.decode("", ""), intValue2)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), demoPayload) }
                }

                AdEvent.OPEN -> {
                    demoPayload.put(StringDecoder.decode("", ""), intValue)
                    demoPayload.put(StringDecoder.decode("", ""), stringValue)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), demoPayload) }
                }

                AdEvent.SHOW -> {
                    demoPayload.put(StringDecoder.decode("", ""), intValue2)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), demoPayload) }
                }

                AdEvent.LOADED -> {
                    demoPayload.put(StringDecoder.decode("", ""), intValue2)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), demoPayload) }
                }

                AdEvent.LOAD -> {
                    demoPayload.put(StringDecoder.decode("", ""), intValue2)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), demoPayload) }
                }

                else -> return
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun trackStateEvent(eventType: AdEvent, floatValue: Float?, intValue: Int?, stringValue: String?) {
        // intValue2 is fixed at 2, so it reaches the payload only for DISPLAY, SHOW, LOADED and
        // LOAD.
        trackTypedEventVariant(eventType, floatValue, intValue, stringValue, 2)
    }

    /**
     * Unlike the other typed variants, SHOW, LOADED and LOAD send an empty payload here, so
     * intValue2 is used only by DISPLAY. With the defaults,
     * trackTypedEventWithMask(AdEvent.DISPLAY) sends intValue2 = 4, and READY sends 0 together
     * with the decoded default string.
     */
    @JvmStatic
    fun trackTypedEventWithMask(
        eventType: AdEvent,
        floatValue: Float? = 0.0f,
        intValue: Int? = 0,
        stringValue: String? = StringDecoder.decode("", ""),
        intValue2: Int? = 4
    ) {
        val payload = JSONObject()
        try {
            when (eventType) {
                AdEvent.FETCH -> getSdk().let { it?.track(StringDecoder.decode("", ""), payload) }

                AdEvent.READY -> {
                    payload.put(StringDecoder.decode("", ""), intValue)
                    payload.put(StringDecoder.decode("", ""), stringValue)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), payload) }
                }

                AdEvent.CLICK -> {
                    payload.put(StringDecoder.decode("", ""), floatValue)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), payload) }
                }

                AdEvent.FINISH -> {
                    payload.put(StringDecoder.decode("", ""), floatValue)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), payload) }
                }

                AdEvent.ERROR -> getSdk().let { it?.track(StringDecoder.decode("", ""), payload) }

                AdEvent.DISPLAY -> {
                    payload.put(StringDecoder.decode("", ""), intValue2)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), payload) }
                }

                AdEvent.OPEN -> {
                    payload.put(StringDecoder.decode("", ""), intValue)
                    payload.put(StringDecoder.decode("", ""), stringValue)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), payload) }
                }

                AdEvent.SHOW -> getSdk().let { it?.track(StringDecoder.decode("", ""), payload) }

                AdEvent.LOADED -> getSdk().let { it?.track(StringDecoder.decode("", ""), payload) }

                AdEvent.LOAD -> getSdk().let { it?.track(StringDecoder.decode("", ""), payload) }

                else -> return
            }
        } catch (jsonError: JSONException) {
            jsonError.printStackTrace()
        }
    }

    @JvmStatic
    fun trackNamedEvent(eventName: String) {
        // put fails only for a null name, so eventName is normally always included.
        val payloadData = JSONObject()
        try {
            payloadData.put(StringDecoder.decode("", ""), eventName)
        } catch (putError: JSONException) {
            putError.printStackTrace()
        }
        getSdk().let { it?.track(StringDecoder.decode("", ""), payloadData) }
    }

    @JvmStatic
    fun trackTypedEventWithPriority(eventType: AdEvent, floatValue: Float?, intValue: Int?, stringValue: String?) {
        // intValue2 is fixed at 1, so it appears only in DISPLAY, SHOW, LOADED and LOAD payloads.
        trackTypedEvent(eventType, floatValue, intValue, stringValue, 1)
    }

    @JvmStatic
    fun trackTextEvent(payloadString: String) {
        val eventPayload = JSONObject()
        try {
            eventPayload.put(StringDecoder.decode("", ""), payloadString)
        } catch (parsingError: JSONException) {
            parsingError.printStackTrace()
        }
        getSdk().let { it?.track(StringDecoder.decode("", ""), eventPayload) }
    }

    @JvmStatic
    fun trackValueEvent(priceAmount: Double, purchaseType: Int, productId: String, currency: String) {
        // Properties are added in order, so if one put throws, the event is still sent with only
        // the earlier keys; for example, a NaN priceAmount leaves out the amount, the currency and
        // the mapped price.
        val priceInfo = JSONObject()
        try {
            priceInfo.put(StringDecoder.decode("", ""), purchaseType)
            priceInfo.put(StringDecoder.decode("", ""), priceAmount)
            priceInfo.put(StringDecoder.decode("", ""), currency)
            val priceLookup = BillingHelper.priceMap
            // The mapped price is added only when BillingHelper.priceMap has an entry for
            // productId; otherwise that property is left out.
            if (priceLookup.containsKey(productId)) {
                val priceValue = priceLookup[productId]
                priceInfo.put(StringDecoder.decode("", ""), priceValue)
            }
        } catch (writeErr: JSONException) {
            writeErr.printStackTrace()
        }
        // Sent even after a JSONException, with whatever was put before the failure.
        getSdk().let { it?.track(StringDecoder.decode("", ""), priceInfo) }
    }

    @JvmStatic
    fun trackPairEvent(firstParam: String, secondParam: String) {
        val payloadObj = JSONObject()
        try {
            payloadObj.put(StringDecoder.decode("", ""), firstParam)
            payloadObj.put(StringDecoder.decode("", ""), secondParam)
        } catch (parseError: JSONException) {
            parseError.printStackTrace()
        }
        getSdk().let { it?.track(StringDecoder.decode("", ""), payloadObj) }
    }

    @JvmStatic
    fun trackCountEvent(countValue: Int) {
        val data = JSONObject()
        try {
            data.put(StringDecoder.decode("", ""), countValue)
        } catch (err: JSONException) {
            err.printStackTrace()
        }
        getSdk().let { it?.track(StringDecoder.decode("", ""), data) }
    }

    /**
     * Same mapping as trackTypedEventWithMask, but with no default arguments: SHOW, LOADED and
     * LOAD send an empty payload, and intValue2 is used only by DISPLAY.
     */
    @JvmStatic
    fun trackTypedEventQuiet(
        eventType: AdEvent,
        floatValue: Float?,
        intValue: Int?,
        stringValue: String?,
        intValue2: Int?
    ) {
        val eventPayload = JSONObject()
        try {
            when (eventType) {
                AdEvent.FETCH -> getSdk().let { it?.track(StringDecoder.decode("", ""), eventPayload) }

                AdEvent.READY -> {
                    eventPayload.put(StringDecoder.decode("", ""), intValue)
                    eventPayload.put(StringDecoder.decode("", ""), stringValue)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), eventPayload) }
                }

                AdEvent.CLICK -> {
                    eventPayload.put(StringDecoder.decode("", ""), floatValue)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), eventPayload) }
                }

                AdEvent.FINISH -> {
                    eventPayload.put(StringDecoder.decode("", ""), floatValue)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), eventPayload) }
                }

                AdEvent.ERROR -> getSdk().let { it?.track(StringDecoder.decode("", ""), eventPayload) }

                AdEvent.DISPLAY -> {
                    eventPayload.put(StringDecoder.decode("", ""), intValue2)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), eventPayload) }
                }

                AdEvent.OPEN -> {
                    eventPayload.put(StringDecoder.decode("", ""), intValue)
                    eventPayload.put(StringDecoder.decode("", ""), stringValue)
                    getSdk().let { it?.track(StringDecoder.decode("", ""), eventPayload) }
                }

                AdEvent.SHOW -> getSdk().let { it?.track(StringDecoder.decode("", ""), eventPayload) }

                AdEvent.LOADED -> getSdk().let { it?.track(StringDecoder.decode("", ""), eventPayload) }

                AdEvent.LOAD -> getSdk().let { it?.track(StringDecoder.decode("", ""), eventPayload) }

                else -> return
            }
        } catch (jsonException: JSONException) {
            jsonException.printStackTrace()
        }
    }

    @JvmStatic
    fun trackCodedEvent(stringValue: String) {
        val eventData = JSONObject()
        try {
            // A fixed integer is sent together with the caller's string.
            eventData.put(StringDecoder.decode("", ""), 999999)
            eventData.put(StringDecoder.decode("", ""), stringValue)
        } catch (parseErr: JSONException) {
            parseErr.printStackTrace()
        }
        getSdk().let { it?.track(StringDecoder.decode("", ""), eventData) }
    }

    @JvmStatic
    fun trackEnumEvent(eventType: AdEvent) {
        val payload = JSONObject()
        try {
            when (eventType) {
                AdEvent.FETCH -> getSdk().let { it?.track(StringDecoder.decode("", ""), payload) }
                AdEvent.DISPLAY -> getSdk().let { it?.track(StringDecoder.decode("", ""), payload) }
                AdEvent.LOAD -> getSdk().let { it?.track(StringDecoder.decode("", ""), payload) }
                else -> {}
            }
        } catch (serialError: JSONException) {
            serialError.printStackTrace()
        }
    }

    @JvmStatic
    fun trackMeasureEvent(ecpm: Double, adType: Int, adNetwork: String, adFormat: String) {
        val props = JSONObject()
        try {
            props.put(StringDecoder.decode("", ""), adType)
            props.put(StringDecoder.decode("", ""), adNetwork)
            props.put(StringDecoder.decode("", ""), ecpm)
            props.put(StringDecoder.decode("", ""), adFormat)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk().let { it?.track(StringDecoder.decode("", ""), props) }
    }

    @JvmStatic
    fun trackTripleEvent(firstStr: String, midStr: String, endStr: String) {
        val payloadData = JSONObject()
        try {
            payloadData.put(StringDecoder.decode("", ""), firstStr)
            payloadData.put(StringDecoder.decode("", ""), midStr)
            payloadData.put(StringDecoder.decode("", ""), endStr)
        } catch (error: JSONException) {
            error.printStackTrace()
        }
        getSdk().let { it?.track(StringDecoder.decode("", ""), payloadData) }
    }

    @JvmStatic
    fun trackKeyValueEvent(label: String, value: String) {
        val props = JSONObject()
        try {
            props.put(StringDecoder.decode("", ""), label)
            props.put(StringDecoder.decode("", ""), value)
        } catch (jsonError: JSONException) {
            jsonError.printStackTrace()
        }
        getSdk().let { it?.track(StringDecoder.decode("", ""), props) }
    }

    @JvmStatic
    fun trackIntEvent(number: Int) {
        val content = JSONObject()
        try {
            content.put(StringDecoder.decode("", ""), number)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk().let { it?.track(StringDecoder.decode("", ""), content) }
    }

    @JvmStatic
    fun configureTrackLog() {
        // Logging is on if either flag allows it; the flags are read only when this runs, which
        // initialize does once, so later flag changes need another call.
        ThinkingAnalyticsSDK.enableTrackLog(
            AdManager.isOpenLog || AdConfigManager.serverFlag == 1
        )
    }

    @JvmStatic
    fun formatTime(date: Date): String {
        val sdk = getSdk()
        var result: String? = null
        if (sdk != null) {
            result = sdk.getTimeString(date)
        }
        return result ?: ""
    }

    @JvmStatic
    fun updateStartTime(time: Long) {
        startTime = time
    }
}
