/*
 * Keeps the advertising ID in memory, falls back to preferences when it is missing, and starts the
 * background fetch that refills both.
 */
package ads.util

import decoder.StringDecoder
import android.app.Application
import android.text.TextUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 广告 ID 内存缓存
 */
object AdIdStore {

    var adId: String? = null

    fun loadAdId(): String? {
        // Preferences are read only when the cache is null or empty, so a fetched ID wins.
        if (TextUtils.isEmpty(adId)) { // 去 SP 里取
            adId = PrefsStore.getInstance().prefs.getString(StringDecoder.decode("", ""), null)
        }

        return adId

    }

    fun init(application: Application) {
        // init returns at once, and loadAdId can see no value until the fetch finishes.
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            val adIdFetcher = AdIdFetcher(application)
            adIdFetcher.fetch()
        }
    }


}
