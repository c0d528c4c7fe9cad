/*
 * Fetches the advertising ID from Google Play services and caches it in AdIdStore. A non-empty ID
 * is also saved through PrefsStore, and AnalyticsHelper.restoreLogin is then called.
 */
package ads.util

import decoder.StringDecoder
import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import java.io.IOException

class AdIdFetcher(private val context: Context) {

    /**
     * getAdvertisingIdInfo blocks, so this runs on the IO coroutine from AdIdStore.init. Any
     * failure is only logged and leaves info null, which skips both the store and the restore
     * step.
     */
    fun fetch() {
        var info: AdvertisingIdClient.Info? = null
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context)
        } catch (e: IOException) {
            Logger.log(StringDecoder.decode("", ""))
        } catch (e: GooglePlayServicesNotAvailableException) {
            Logger.log(StringDecoder.decode("", ""))
            // Google Play services is not available entirely.
        } catch (e: Exception) {
            Logger.log(StringDecoder.decode("", "") + e)
        }

        info?.let {
            AdIdStore.adId = it.id
            Logger.log(StringDecoder.decode("", "") + AdIdStore.adId + StringDecoder.decode("", ""))
            // A null or empty ID still overwrites the cached value, but it is not written to
            // preferences.
            if (!android.text.TextUtils.isEmpty(AdIdStore.adId)) {
                PrefsStore.getInstance().putString(
                    StringDecoder.decode("", ""),
                    AdIdStore.adId
                )
            }

            AnalyticsHelper.restoreLogin()
        }
    }
}
