/*
 * Intercepts WebView navigation. URLs with either of two prefixes go to openUrlInPackage for one
 * package, and returning true cancels the load. Any other URL, including null, returns false so
 * the WebView loads it itself.
 */
package ad.event

import android.webkit.WebView
import android.webkit.WebViewClient
import com.example.ad_lib.ad.WCustomAdActivity
import decoder.StringDecoder

/**
 * 自有广告页 WebView 的跳转处理：应用商店链接交给商店应用打开，其余链接留在 WebView 中。
 */
class AdWebViewClient(private val activity: WCustomAdActivity) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url != null && (url.startsWith(StringDecoder.decode("", "")) || url.startsWith(StringDecoder.decode("", "")))) {
            activity.openUrlInPackage(url, StringDecoder.decode("", ""))
            return true
        }
        return false
    }
}
