/*
 * Runs a Facebook login for an Activity, then reads the user's profile through two chained Graph
 * API requests and reports the result through AdManager.callback. login initializes the SDK,
 * creates a fresh CallbackManager and starts the login. On success, fetchProfile sends a "me"
 * request whose reply goes to onProfileParsed, which builds a FaceBookInfo and, when a user id is
 * present, sends a second request handled by ProfileResponseHandler. That handler finishes through
 * ProfileCallback, which reports success and saves the info as JSON in PrefsStore.
 */
package app.facebook

import decoder.StringDecoder
import ad.event.AdManager
import ads.util.JsonMapper
import ads.util.Logger
import ads.util.PrefsStore
import android.app.Activity
import android.os.Bundle
import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import org.json.JSONObject

object FacebookLogin {

    /**
     * Replaced on every login call and null until the first one, so an older manager stops
     * receiving results.
     */
    private var callbackManager: CallbackManager? = null

    /**
     * Returns null before login has run. The host Activity has to pass its activity results to
     * this manager, or none of the login callbacks below will fire.
     */
    fun getCallbackManager(): CallbackManager? {
        return callbackManager
    }


    /**
     * 登录 Facebook
     * @param activity Activity 当前活动
     */
    fun login(activity: Activity) {
        try {
            // The init listener only logs, and login goes on without waiting for it.
            FacebookSdk.sdkInitialize(AdManager.application) {
                logFacebookStatus()
            }

            callbackManager = CallbackManager.Factory.create()
            // The login result comes back later through callbackManager, so a callback registered
            // after this call still receives it.
            LoginManager.getInstance()
                .logInWithReadPermissions(activity, listOf(StringDecoder.decode("", "")))
            LoginManager.getInstance()
                .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult) {
                        // 登录成功，获取用户信息
                        val accessToken: AccessToken = loginResult.accessToken
                        fetchUserProfile(accessToken)
                    }

                    override fun onCancel() {
                        // 登录取消
                        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
                        // Cancel and error only notify AdManager.callback and make no profile
                        // request. A null callback drops the event.
                        val callback = AdManager.callback
                        callback?.onFbCancel()
                    }

                    override fun onError(error: FacebookException) {
                        // 登录错误
                        Logger.log(StringDecoder.decode("", "") + error.message)
                        val callback = AdManager.callback
                        callback?.onFbError(error.message ?: StringDecoder.decode("", ""))
                    }
                })
        } catch (e: Exception) {
            // Any exception during setup, including from SDK init, is reported as a Facebook
            // error, with decoded fallback text when the exception has no message.
            e.printStackTrace()
            AdManager.callback?.onFbError(e.message ?: StringDecoder.decode("", ""))
        }
    }


    /**
     * 获取用户信息
     * @param accessToken AccessToken Facebook 用户的访问令牌
     */
    fun fetchUserProfile(accessToken: AccessToken) {
        // Only delegates to fetchProfile.
        fetchProfile(accessToken)
    }


    /**
     * Facebook SDK 初始化回调
     */
    fun logFacebookStatus() {
        Logger.log(Logger.TAG, StringDecoder.decode("", ""))
    }


    //callback 定义一个回调接口
    interface LoginCallback {
        fun onAvatarReady(url: String?)
        fun onInfoReady()
    }

    /**
     * Both methods report success and save the same FaceBookInfo. They differ only in whether
     * avatarUrl is replaced first.
     */
    class ProfileCallback(val faceBookInfo: FaceBookInfo) : FacebookLogin.LoginCallback {
        override fun onAvatarReady(url: String?) {
            // url 为 null 时使用空字符串
            faceBookInfo.avatarUrl = url ?: ""
            val callback = AdManager.callback
            callback?.onFbSuccess(faceBookInfo)
            val json = JsonMapper.toJson(faceBookInfo)
            PrefsStore.getInstance().putString(StringDecoder.decode("", ""), json)

        }

        override fun onInfoReady() {
            val callback = AdManager.callback
            callback?.onFbSuccess(faceBookInfo)
            val json = JsonMapper.toJson(faceBookInfo)
            PrefsStore.getInstance().putString(StringDecoder.decode("", ""), json)
        }

    }


    fun fetchProfile(accessToken: AccessToken) {
        val parameters = Bundle()
        parameters.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))  // 请求的数据字段

        val request = GraphRequest.newMeRequest(
            accessToken
        ) { `object`, response -> onProfileParsed(`object`, response) }

        request.parameters = parameters
        // The reply arrives asynchronously in onProfileParsed.
        request.executeAsync()
    }

    fun onProfileParsed(
        `object`: JSONObject?,
        response: GraphResponse?
    ) {
        // A null object ends the flow without any callback, so the caller hears neither success
        // nor error.
        if (`object` != null) {
            Logger.log(StringDecoder.decode("", "") + `object`)

            // 获取你需要的字段
            val userId: String = `object`.optString(StringDecoder.decode("", ""))
            val email: String = `object`.optString(StringDecoder.decode("", ""))

            // Each level of the picture lookup is null-safe, so a missing object at any level
            // gives an empty url instead of an exception.
            val pictureObject = `object`.optJSONObject(StringDecoder.decode("", ""))
            val dataObject = pictureObject?.optJSONObject(StringDecoder.decode("", ""))
            // url 为 null 时使用空字符串
            val pictureUrl = dataObject?.optString(StringDecoder.decode("", ""))
            val url = pictureUrl ?: ""

            val faceBookInfo: FaceBookInfo = FaceBookInfo(userId, email, url)
            val callback = ProfileCallback(faceBookInfo)

            // Query parameters for the avatar request, one of them a boolean set to false.
            val parameters = Bundle()
            parameters.putBoolean(StringDecoder.decode("", ""), false)
            parameters.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            parameters.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            parameters.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))

            // With an empty user id, no avatar request is sent and no callback runs, so success is
            // never reported.
            if (!userId.isNullOrEmpty()) {
                //取头像
                val imageRequest = GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/" + userId + StringDecoder.decode("", ""),
                    parameters,
                    HttpMethod.GET,
                    ProfileResponseHandler(callback)
                )
                Logger.log(StringDecoder.decode("", "") + imageRequest.version)
                // Its reply goes to ProfileResponseHandler, which ends the flow through the
                // ProfileCallback built above.
                imageRequest.executeAsync()
            }

        }
    }
}
