/*
 * Sends a navigation URL that starts with either of two prefixes, both held as hidden strings, to
 * CardAdManager.openUrl; any other URL loads in the WebView.
 */
package ad.event

import android.webkit.WebView
import android.webkit.WebViewClient
import decoder.StringDecoder

/**
 * 卡片广告 WebView 的跳转处理：应用商店链接交给 [CardAdManager.openUrl] 打开商店，其余链接留在 WebView 内加载
 */
class PlainWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url != null && (url.startsWith(StringDecoder.decode("", "")) || url.startsWith(StringDecoder.decode("", "")))) {
            CardAdManager.openUrl(url, StringDecoder.decode("", ""))
            // Returning true tells the WebView the URL was handled, so it does not load it too.
            return true
        }
        return false
    }
}
