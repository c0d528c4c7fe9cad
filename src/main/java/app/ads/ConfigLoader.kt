/*
 * Caches a remotely fetched custom-ad configuration and serves its ad list and privacy value.
 * fetchConfig does nothing while a cached config is younger than thirty minutes. Otherwise it
 * builds a GET URL around the SDK request config's app_name and runs it asynchronously with
 * OkHttp. A 200 response replaces the cache, and a transport failure schedules another fetch on
 * AdManager.handler with a growing delay. The getters only read the cache, so they return null
 * until a fetch has succeeded.
 */
package app.ads

import decoder.StringDecoder
import ad.event.AdManager
import ads.util.JsonMapper
import ads.util.Logger
import com.example.ad_lib.sdk.bean.CustomAdConfig
import com.example.ad_lib.sdk.bean.CustomConfig
import network.NetworkMonitor
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.min

object ConfigLoader {
    /**
     * Written from OkHttp's callback thread and read by callers on other threads.
     */
    @Volatile
    private var config: CustomConfig? = null
    private var lastFetchTime: Long = 0
    /**
     * Kept as a Double so it feeds min and Math.pow directly, and reset to zero on a 200 response.
     */
    private var failCount = 0.0
    /**
     * Each connect, write or read phase gets five seconds, and a whole call is capped at ten.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .writeTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .callTimeout(10, TimeUnit.SECONDS)
        .build()

    /**
     * Yields the list only when the device is online and the list is non-empty, otherwise null,
     * which WeightedCustomAd reports as a load failure.
     */
    fun getCustomAdList(): List<CustomAdConfig>? {
        if (NetworkMonitor.isConnected()) {
            Logger.log(Logger.TAG, StringDecoder.decode("", ""))
            if (!(config?.adCustomList.isNullOrEmpty())) {
                return config?.adCustomList
            }
        }
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
        return null
    }

    fun getAdPrivacy(): String? {
        return config?.adPrivacy
    }

    fun fetchConfig() {
        val CONFIG_TTL: Long = 1000 * 60 * 30 // 30 minutes
        // With a cached config fetched ten minutes ago this returns early, while a null config
        // always refetches whatever the timestamp.
        if (config != null && System.currentTimeMillis() - lastFetchTime < CONFIG_TTL) {
            return
        }

        val sdkConfig = AdManager.loadConfig()
        val requestConfig = sdkConfig?.requestConfig
        // Without a request config nothing is fetched and no retry is scheduled.
        if (requestConfig == null) {
            Logger.log(StringDecoder.decode("", ""))
            return
        }

        val str = requestConfig.app_name.trim()
        val url = StringDecoder.decode("", "") + str + StringDecoder.decode("", "")
        val request: Request = Request.Builder().url(url).get().build()
        val call = httpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                failCount++
                // exponential backoff, capped at 2^6 seconds
                val delaySeconds = Math.pow(2.0, min(6.0, failCount)).toLong()
                AdManager.handler.postDelayed(
                    { fetchConfig() },
                    TimeUnit.SECONDS.toMillis(delaySeconds)
                )
            }

            override fun onResponse(call: Call, response: Response) {
                // A non-200 status only closes the response, with no retry and no reset of
                // failCount, so the old config stays.
                if (response.code == 200) {
                    failCount = 0.0
                    val body = response.body?.bytes()
                    body?.let {
                        // Set only when a body is present, which starts the thirty-minute
                        // freshness window.
                        lastFetchTime = System.currentTimeMillis()
                        config = JsonMapper.fromJson(String(it), CustomConfig::class.java)
                        val packageName = AdManager.application.packageName
                        // Drops entries whose packName equals the host application's package.
                        config?.adCustomList?.removeIf { ad -> ad.packName == packageName }
                        Logger.log(StringDecoder.decode("", "") + config)
                    }
                } else {
                    response.close()
                }
            }
        })
    }
}
