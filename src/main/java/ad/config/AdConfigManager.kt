/*
 * Holds ad configuration in one process-wide object: integer lists, id beans sorted by floor
 * price, and promotion beans sorted by weight, all parsed from one cached JSON string. That string
 * is read once from an asset file on first need, or replaced by the server response that
 * fetchConfig downloads. Several getters parse the cached string on demand, and the public load
 * methods let callers feed JSON in directly. fetchConfig allows one request at a time and at most
 * one success per 30 minutes, retries failures with growing delays on the AdManager handler, and
 * re-parses every section after a successful response.
 */
package ad.config

import ad.event.AdManager
import ads.util.AnalyticsHelper
import ads.util.JsonMapper
import ads.util.Logger
import com.example.ad_lib.sdk.bean.NativeIdBean
import com.example.ad_lib.sdk.bean.NativeIdList
import com.example.ad_lib.sdk.bean.PromotionBean
import com.example.ad_lib.sdk.bean.PromotionWeightList
import com.example.ad_lib.sdk.bean.SplashIdBean
import com.example.ad_lib.sdk.bean.SplashIdList
import decoder.StringDecoder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import kotlin.math.pow

object AdConfigManager {
    /**
     * Cached config text. Null means the asset has not been read yet. After a successful fetch it
     * holds the extracted server object, or the asset text as a fallback.
     */
    private var configJson: String? = null

    var splashIdBeans: ArrayList<SplashIdBean>? = null
    get() {
        // The getter parses again whenever the list is null or empty, so a config with no valid
        // pairs is parsed again on every access. readConfigFromAssets returns the cached text,
        // which after a fetch is the server config.
        if (field.isNullOrEmpty()) {
            parseSplashIdBeans(readConfigFromAssets())
        }
        return field
    }
    private set

    var nativeIdBeans: ArrayList<NativeIdBean>? = null
    get() {
        if (field.isNullOrEmpty()) {
            parseNativeIdBeans(readConfigFromAssets())
        }
        return field
    }
    private set

    var promotionBeans: ArrayList<PromotionBean>? = null
    get() {
        if (field.isNullOrEmpty()) {
            parsePromotionBeans(readConfigFromAssets())
        }
        return field
    }
    private set

    /**
     * Has no lazy getter, so it stays null until loadInterstitialSequence runs or a fetch
     * succeeds.
     */
    var interstitialSequence: ArrayList<Int>? = null
    private set

    var rewardOrder: ArrayList<Int>? = null
    get() {
        // Only null triggers parsing here, so an empty array, once parsed, is kept and not parsed
        // again.
        if (field == null) {
            parseRewardOrder(readConfigFromAssets())
        }
        return field
    }
    private set

    var interstitialOrder: ArrayList<Int>? = null
    get() {
        if (field == null) {
            parseInterstitialOrder(readConfigFromAssets())
        }
        return field
    }
    private set

    var cardOrder: ArrayList<Int>? = null
    get() {
        if (field == null) {
            parseCardOrder(readConfigFromAssets())
        }
        return field
    }
    private set

    var cardSettings: ArrayList<Int>? = null
    get() {
        if (field == null) {
            parseCardSettings(readConfigFromAssets())
        }
        return field
    }
    private set

    /**
     * Like interstitialSequence, this is filled only by loadSplashRules or a successful fetch.
     */
    var splashRules: ArrayList<Int>? = null
    private set

    /**
     * Counts consecutive failed requests and is reset to 0 on HTTP 200. It is a Double so it can
     * feed pow directly in the retry delay.
     */
    private var failureCount = 0.0

    /**
     * Time of the last HTTP 200 response. A value of 0 lets the first fetchConfig call pass the
     * 30-minute check.
     */
    private var lastFetchTime: Long = 0

    /**
     * Set just before a request starts. It is cleared in both callbacks and when there is no
     * request config, so a later call can fetch again.
     */
    private var fetching = false

    /**
     * Written only by parseServerConfig, which sets it back to 0 when the key cannot be read.
     */
    var serverFlag: Int = 0
    private set

    /**
     * Defaults to 1, and parseServerConfig sets it back to 1 when the key cannot be read.
     */
    var serverMode: Int = 1
    private set

    /**
     * Connect, write and read each time out after 5 seconds, and the whole call is capped at 10
     * seconds.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .writeTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .callTimeout(10, TimeUnit.SECONDS)
        .build()

    fun getConfigJsonValue(): String? {
        return configJson
    }

    fun getFailureCount(): Double {
        return failureCount
    }

    private fun resetFetching() {
        fetching = false
    }

    /**
     * The public load methods delegate to the private parsers. Null, empty or malformed JSON
     * leaves the current value unchanged.
     */
    fun loadRewardOrder(json: String?) {
        parseRewardOrder(json)
    }

    fun loadInterstitialOrder(json: String?) {
        parseInterstitialOrder(json)
    }

    fun loadCardOrder(json: String?) {
        parseCardOrder(json)
    }

    fun loadInterstitialSequence(json: String?) {
        parseInterstitialSequence(json)
    }

    fun loadCardSettings(json: String?) {
        parseCardSettings(json)
    }

    fun loadSplashRules(json: String?) {
        parseSplashRules(json)
    }

    fun loadPromotionBeans(json: String?) {
        parsePromotionBeans(json)
    }

    fun loadNativeIdBeans(json: String?) {
        parseNativeIdBeans(json)
    }

    fun loadSplashIdBeans(json: String?) {
        parseSplashIdBeans(json)
    }

    /**
     * Reads an array under one key and casts each element to Int. A non-integer element such as
     * 1.5 or "2" throws ClassCastException, which is caught, so the whole list is rejected and the
     * old value kept.
     */
    private fun parseCardSettings(json: String?) {
        if (json.isNullOrEmpty()) {
            return
        }
        try {
            val jsonArray = JSONObject(json).getJSONArray(StringDecoder.decode("", ""))
            val sequence = ArrayList<Int>()
            for (i in 0 until jsonArray.length()) {
                sequence.add(jsonArray[i] as Int)
            }
            cardSettings = sequence
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same integer-array parsing as parseCardSettings, stored into interstitialSequence.
     */
    private fun parseInterstitialSequence(json: String?) {
        if (json.isNullOrEmpty()) {
            return
        }
        try {
            val jsonArray = JSONObject(json).getJSONArray(StringDecoder.decode("", ""))
            val sequence = ArrayList<Int>()
            for (i in 0 until jsonArray.length()) {
                sequence.add(jsonArray[i] as Int)
            }
            interstitialSequence = sequence
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun parseCardOrder(json: String?) {
        if (json.isNullOrEmpty()) {
            return
        }
        try {
            val jsonArray = JSONObject(json).getJSONArray(StringDecoder.decode("", ""))
            val sequence = ArrayList<Int>()
            for (i in 0 until jsonArray.length()) {
                sequence.add(jsonArray[i] as Int)
            }
            cardOrder = sequence
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun parseInterstitialOrder(json: String?) {
        if (json.isNullOrEmpty()) {
            return
        }
        try {
            val jsonArray = JSONObject(json).getJSONArray(StringDecoder.decode("", ""))
            val sequence = ArrayList<Int>()
            for (i in 0 until jsonArray.length()) {
                sequence.add(jsonArray[i] as Int)
            }
            interstitialOrder = sequence
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Expects an array of two-element string pairs [price, id]. Pairs of any other length are
     * skipped. A price that is not numeric throws NumberFormatException, which discards the whole
     * list.
     */
    private fun parseNativeIdBeans(json: String?) {
        if (json.isNullOrEmpty()) {
            return
        }
        try {
            val jsonArray = JSONObject(json).getJSONArray(StringDecoder.decode("", ""))
            val nativeIdList: NativeIdList? = JsonMapper.fromJson(jsonArray.toString(), NativeIdList::class.java)
            // A null or empty list returns early, so the previous beans stay in place.
            if (nativeIdList.isNullOrEmpty()) {
                return
            }
            val idBeans: ArrayList<NativeIdBean> = ArrayList()
            for (list in nativeIdList) {
                if (list.size == 2) {
                    val price = list[0] as String
                    val id = list[1] as String
                    idBeans.add(NativeIdBean(price.toFloat(), id))
                }
            }
            // Sorts ascending, so the lowest floor price comes first: [["0.5","a"],["0.2","b"]]
            // becomes b(0.2), then a(0.5).
            idBeans.sortWith { o, o1 -> o!!.floorPrice.compareTo(o1!!.floorPrice) }
            nativeIdBeans = idBeans
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun parseRewardOrder(json: String?) {
        if (json.isNullOrEmpty()) {
            return
        }
        try {
            val jsonArray = JSONObject(json).getJSONArray(StringDecoder.decode("", ""))
            val sequence = ArrayList<Int>()
            for (i in 0 until jsonArray.length()) {
                sequence.add(jsonArray[i] as Int)
            }
            rewardOrder = sequence
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The pairs here are [weight, package name]. The weight is parsed as a Double, and the beans
     * are sorted ascending by weight, so the smallest weight comes first.
     */
    private fun parsePromotionBeans(json: String?) {
        if (json.isNullOrEmpty()) {
            return
        }
        try {
            val jsonArray = JSONObject(json).getJSONArray(StringDecoder.decode("", ""))
            val weightList: PromotionWeightList? = JsonMapper.fromJson(jsonArray.toString(), PromotionWeightList::class.java)
            if (weightList.isNullOrEmpty()) {
                return
            }
            val promotionBeans: ArrayList<PromotionBean> = ArrayList()
            for (entry in weightList) {
                if (entry.size == 2) {
                    val weight = entry[0] as String
                    val packName = entry[1] as String
                    promotionBeans.add(PromotionBean(weight.toDouble(), packName))
                }
            }
            promotionBeans.sortWith { o, o1 -> o!!.weight.compareTo(o1!!.weight) }
            this.promotionBeans = promotionBeans
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun parseSplashRules(json: String?) {
        if (json.isNullOrEmpty()) {
            return
        }
        try {
            val jsonArray = JSONObject(json).getJSONArray(StringDecoder.decode("", ""))
            val sequence = ArrayList<Int>()
            for (i in 0 until jsonArray.length()) {
                sequence.add(jsonArray[i] as Int)
            }
            splashRules = sequence
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Same pair parsing and ascending floor-price sort as parseNativeIdBeans, producing splash
     * beans.
     */
    private fun parseSplashIdBeans(json: String?) {
        if (json.isNullOrEmpty()) {
            return
        }
        try {
            val jsonArray = JSONObject(json).getJSONArray(StringDecoder.decode("", ""))
            val nativeIdList: SplashIdList? = JsonMapper.fromJson(jsonArray.toString(), SplashIdList::class.java)
            if (nativeIdList.isNullOrEmpty()) {
                return
            }
            val idBeans: ArrayList<SplashIdBean> = ArrayList()
            for (list in nativeIdList) {
                if (list.size == 2) {
                    val price = list[0] as String
                    val id = list[1] as String
                    idBeans.add(SplashIdBean(price.toFloat(), id))
                }
            }
            idBeans.sortWith { o, o1 -> o!!.floorPrice.compareTo(o1!!.floorPrice) }
            this.splashIdBeans = idBeans
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // 解析后台广告配置
    fun parseServerConfig(json: String?) {
        if (json.isNullOrEmpty()) {
            return
        }
        // Each key is read in its own try, so a missing mode key does not stop the flag from being
        // read, and each field falls back to its default on its own.
        try {
            this.serverMode = JSONObject(json).getInt(StringDecoder.decode("", ""))
        } catch (e: Exception) {
            this.serverMode = 1 // 解析失败时默认为1
            e.printStackTrace()
        }

        try {
            this.serverFlag = JSONObject(json).getInt(StringDecoder.decode("", ""))
        } catch (e: Exception) {
            this.serverFlag = 0
            e.printStackTrace()
        }

        // Runs for any non-empty input, even when both keys failed and the defaults were restored.
        AnalyticsHelper.configureTrackLog()
    }

    /**
     * 读取assets文件夹中的json配置
     */
    fun readConfigFromAssets(): String? {
        // The asset is read only while configJson is null. Lines are joined without separators,
        // because readLine strips line endings.
        if (configJson == null) {
            val content = StringBuilder()
            try {
                val context = AdManager.application
                val inputStream = context.resources.assets.open(StringDecoder.decode("", ""))
                val inputReader = InputStreamReader(inputStream)
                val bufReader = BufferedReader(inputReader)
                var line: String?
                while ((bufReader.readLine().also { line = it }) != null) {
                    content.append(line)
                }
                bufReader.close()
                inputReader.close()
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Whatever was read is cached, even an empty string after an IOException. Because the
            // cache is then not null, later calls do not retry the asset.
            configJson = content.toString()
            return configJson
        }
        return configJson
    }

    fun fetchConfig() {
        // The flag stops a second request while one is running. Retries posted from onFailure also
        // pass through this check.
        if (fetching) {
            return
        }
        // 30 * 60 * 1000 = 1,800,000 ms. lastFetchTime changes only on HTTP 200, so failed or
        // non-200 attempts do not start this wait.
        if (System.currentTimeMillis() - lastFetchTime < 30 * 60 * 1000) {
            return
        }
        fetching = true
        val adConfig = AdManager.loadConfig()
        // Without a request config, the flag is cleared and no request is made.
        val requestConfig = adConfig?.requestConfig ?: return resetFetching()
        val baseUrl = StringDecoder.decode("", "")
        val params = HashMap<String, String>()
        val context = AdManager.application
        // The app version name is sent as a parameter. If the package lookup throws, an empty
        // string is sent instead.
        params[StringDecoder.decode("", "")] = try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        params[StringDecoder.decode("", "")] = requestConfig.app_name.trim()
        Logger.log(StringDecoder.decode("", "") + try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        } + StringDecoder.decode("", "") + requestConfig.app_name.trim())
        val builder = StringBuilder()
        // Builds baseUrl?key<sep>value<sep>... in HashMap iteration order, with keys and values
        // appended unchanged.
        builder.append("$baseUrl?")
        if (!params.isEmpty()) {
            val it: Iterator<String> = params.keys.iterator()
            while (it.hasNext()) {
                val key = it.next()
                builder.append(key).append(StringDecoder.decode("", ""))
                        .append(params[key]).append(StringDecoder.decode("", ""))
            }
        }
        // Removes the final character, which is the separator after the last pair, or the "?" when
        // there are no params.
        val url = builder.deleteCharAt(builder.length - 1).toString()
        val request: Request = Request.Builder().url(url).get().build()
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                resetFetching()
                failureCount = failureCount.plus(1.0)
                // The delay is 2^min(6, failures) seconds: 2 s after the first failure, 4 s after
                // the second, and at most 64 s from the sixth on.
                val retryMs = TimeUnit.SECONDS.toMillis(2.0.pow(minOf(6.0, failureCount)).toLong())
                AdManager.handler.postDelayed({
                    fetchConfig()
                }, retryMs)
            }

            override fun onResponse(call: Call, response: Response) {
                resetFetching()
                // A non-200 response only closes the response. It schedules no retry and leaves
                // failureCount and lastFetchTime unchanged.
                if (response.code == 200) {
                    lastFetchTime = System.currentTimeMillis()
                    failureCount = 0.0
                    // OkHttp's bytes() reads the whole body and closes it.
                    val bytes = response.body?.bytes()
                    if (bytes != null) {
                        val newJson = String(bytes)
                        var serverJson: String? = null
                        try {
                            // Only a nested object under one key is kept. If that key is missing,
                            // serverJson stays null.
                            val json = JSONObject(newJson).getJSONObject(StringDecoder.decode("", ""))
                            serverJson = json.toString()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        configJson = serverJson

                        // A null configJson makes readConfigFromAssets read the asset file again,
                        // so the assets act as a fallback.
                        if (configJson.isNullOrEmpty()) {
                            configJson = readConfigFromAssets()
                        }

                        parseServerConfig(configJson) //解析配置

                        // Every section is re-parsed from the same text, and each parser fails on
                        // its own. Later lazy getter calls also read this configJson.
                        loadInterstitialSequence(configJson)
                        loadSplashRules(configJson)
                        loadSplashIdBeans(configJson)
                        loadNativeIdBeans(configJson)
                        loadInterstitialOrder(configJson)
                        loadRewardOrder(configJson)
                        loadPromotionBeans(configJson)
                        loadCardOrder(configJson)
                        loadCardSettings(configJson)

                        Logger.log(StringDecoder.decode("", "") + configJson)
                    }
                } else {
                    response.close()
                }
            }
        })
    }
}
