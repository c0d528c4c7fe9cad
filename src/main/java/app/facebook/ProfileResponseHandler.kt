/*
 * Handles the reply of the avatar Graph request and ends the profile flow through the
 * ProfileCallback. If the reply has an error or no JSON body, it falls back to onInfoReady with
 * the info from the first reply. If the nested url can be read, it goes to onAvatarReady.
 */
package app.facebook

import decoder.StringDecoder
import ads.util.Logger
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import org.json.JSONObject

class ProfileResponseHandler(callback: FacebookLogin.ProfileCallback) : GraphRequest.Callback {
    /**
     * Kept as the LoginCallback interface, so only its two methods are used here.
     */
    private val callback: FacebookLogin.LoginCallback = callback

    override fun onCompleted(response: GraphResponse) {
        if (response.error != null) {
            StringDecoder.decode("", "")
            callback.onInfoReady()
            return
        }

        val dataObj = response.jsonObject
        if (dataObj == null) {
            StringDecoder.decode("", "")
            callback.onInfoReady()
            return
        }
        var url = ""
        Logger.log(StringDecoder.decode("", "") + dataObj)
        try {
            // getJSONObject and getString throw when a key is missing or has the wrong type, which
            // sends control to the outer catch.
            val dataJson: JSONObject = dataObj.getJSONObject(StringDecoder.decode("", ""))
            url = dataJson.getString(StringDecoder.decode("", ""))
            try {
                Logger.log(StringDecoder.decode("", "") + url)
            } catch (e: Exception) {
                handleError(e)
            }
        } catch (e: Exception) {
            url = ""
            handleError(e)
            // The return keeps onAvatarReady from also running after handleError has already
            // reported.
            return
        }
        callback.onAvatarReady(url)
    }

    private fun handleError(e: Exception) {
        StringDecoder.decode("", "")
        e.printStackTrace()
        callback.onInfoReady()
    }
}
