/*
 * Wraps the ThinkingAnalytics SDK held by AnalyticsHelper for event, level and user-property
 * tracking. getThinkingAnalyticsSDK lazily initialises that SDK from the thConfig returned by
 * AdManager.loadConfig(). The tracking methods read AnalyticsHelper.getSdk() directly instead, so
 * they send nothing until the SDK has been set up. Every level method stores the level offset by
 * 100000 under one property, and a JSON failure is printed as a stack trace.
 */
package com.example.ad_lib.sdk

import decoder.StringDecoder

import ad.event.AdManager

import ads.util.AnalyticsHelper

import cn.thinkingdata.android.ThinkingAnalyticsSDK

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

/**
 * 统计工具类
 */
object StatisticsUtils {
    /**
     * 获取ThinkingAnalytics实例
     */
    fun getThinkingAnalyticsSDK(): ThinkingAnalyticsSDK? {
        // Initialisation is attempted only while no SDK exists; when the config or its thConfig is
        // null nothing is set up and null is returned.
        if (AnalyticsHelper.sdk == null) {
            val application = AdManager.application
            val sdkConfig = AdManager.loadConfig()

            if (sdkConfig != null) {
                sdkConfig.thConfig?.let { thConfig ->
                    AnalyticsHelper.initialize(
                        AdManager.application,
                        thConfig
                    )
                }
            }
        }

        return AnalyticsHelper.sdk
    }

    /**
     * 获取TA时间
     *
     * @param date Date类型时间
     * @return TA时间
     */
    fun getTimeByDate(date: Date): String? {
        // Returns the date in the SDK's time format; getTimeByTimeMillis below first wraps epoch
        // milliseconds in a Date and then formats it the same way.
        return AnalyticsHelper.formatTime(date)
    }

    /**
     * 获取TA时间
     *
     * @param time 时间戳
     * @return TA时间
     */
    fun getTimeByTimeMillis(time: Long): String? {
        val date = Date(time)
        return AnalyticsHelper.formatTime(date)
    }

    /**
     * 事件
     *
     * @param event
     * @param properties
     */
    fun trackEvent(event: String, properties: String) {
        // A properties string that is not a valid JSON object throws here, so the event is not
        // tracked at all rather than sent without properties.
        try {
            val jsonObject = JSONObject(properties)
            // The ?. call skips tracking without any log when AnalyticsHelper has no SDK.
            AnalyticsHelper.getSdk()?.track(event, jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 关卡开始
     *
     * @param level
     */
    fun trackLevelEnter(level: Int) {
        val jsonObject = JSONObject()
        try {
            // The level is sent offset by 100000, for example level 7 becomes 100007; every level
            // method below uses the same offset.
            jsonObject.put(
                StringDecoder.decode("", ""),
                100000 + level
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The payload is still tracked if the put above failed, just without the level; if the SDK
        // is not ready the event is dropped.
        AnalyticsHelper.getSdk()
            ?.track(StringDecoder.decode("", ""), jsonObject)
    }

    /**
     * 关卡失败
     *
     * @param level
     */
    fun trackLevelFail(level: Int) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                StringDecoder.decode("", ""),
                100000 + level
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        AnalyticsHelper.getSdk()
            ?.track(StringDecoder.decode("", ""), jsonObject)
    }

    /**
     * 获取额外道具
     *
     * @param level
     */
    fun trackLevelProp(level: Int) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                StringDecoder.decode("", ""),
                100000 + level
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        AnalyticsHelper.getSdk()
            ?.track(
                StringDecoder.decode("", ""),
                jsonObject
            )
    }

    /**
     * 重新挑战
     *
     * @param level
     */
    fun trackLevelRetry(level: Int) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                StringDecoder.decode("", ""),
                100000 + level
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        AnalyticsHelper.getSdk()
            ?.track(
                StringDecoder.decode("", ""),
                jsonObject
            )
    }

    /**
     * 原地复活
     *
     * @param level
     */
    fun trackLevelRevive(level: Int) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                StringDecoder.decode("", ""),
                100000 + level
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        AnalyticsHelper.getSdk()
            ?.track(
                StringDecoder.decode("", ""),
                jsonObject
            )
    }

    /**
     * 关卡开始
     *
     * @param level
     */
    fun trackLevelStart(level: Int) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                StringDecoder.decode("", ""),
                100000 + level
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        AnalyticsHelper.getSdk()
            ?.track(StringDecoder.decode("", ""), jsonObject)
    }

    /**
     * 关卡胜利
     *
     * @param level
     */
    fun trackLevelWin(level: Int) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(
                StringDecoder.decode("", ""),
                100000 + level
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        AnalyticsHelper.getSdk()
            ?.track(
                StringDecoder.decode("", ""),
                jsonObject
            )
    }

    /**
     * 埋点统计用户属性
     *
     * @param properties
     */
    fun trackUserProperty(properties: String) {
        try {
            val jsonObject = JSONObject(properties)
            // user_set records the parsed keys as user properties rather than as an event; a
            // string that cannot be parsed is dropped after its stack trace is printed.
            AnalyticsHelper.getSdk()?.user_set(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 埋点统计
     *
     * @param event [event]事件
     */
    fun trackEvent(event: String) {
        // Unlike the two-argument overload there is no parsing step, so this variant cannot lose
        // an event to bad input.
        AnalyticsHelper.getSdk()
            ?.track(event, JSONObject())
    }

    /**
     * 埋点统计用户属性
     *
     * @param jsonObject 参数
     */
    fun trackUserProperty(jsonObject: JSONObject) {
        // The object is passed on exactly as built, with no parsing, so the caller is responsible
        // for its contents.
        try {
            AnalyticsHelper.getSdk()?.user_set(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
