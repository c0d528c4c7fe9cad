/*
 * Shares text to a chosen app. Facebook goes through the Facebook SDK share dialog. Every other
 * method sends a text intent to its preferred package when that package is installed, or through a
 * chooser when it is not. Results reach AdManager.callback.onShareCallBack. The host activity must
 * forward its onActivityResult to this object, which feeds the Facebook callback manager and
 * handles request code 999999.
 */
package ads.util

import decoder.StringDecoder
import ad.event.AdManager
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.example.ad_lib.sdk.enums.ShareMethod
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog

object ShareHelper { // 持有 CallbackManager 用于生命周期转发
    /**
     * Replaced on every Facebook share and never cleared, so onActivityResult keeps forwarding to
     * the latest manager after that share ends.
     */
    var callbackManager: CallbackManager? = null

    fun share(activity: Activity, text: String, content: String, shareMethod: ShareMethod) {
        // Facebook returns before the intent path, so the Type_FaceBook branch of the package
        // mapping below is never reached from here.
        if (shareMethod == ShareMethod.Type_FaceBook) {
            // 单独处理 Facebook
            shareViaFacebook(activity, text, content)
            return
        }

        // 其他平台的通用处理
        val shareIntent = Intent()
        shareIntent.apply {
            action = StringDecoder.decode("", "")

            // 分享文本 = text + "\n" + content
            val shareText = "$text" + "\n" + content
            // For example, text "Hi" and content "page" are sent as "Hi", a newline, then "page".
            putExtra(StringDecoder.decode("", ""), shareText)
            type = StringDecoder.decode("", "")
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }

        // 选择要启动的应用包名
        var preferredPackage: String? =
            when (shareMethod) {
                ShareMethod.Type_Messenger -> StringDecoder.decode("", "")

                ShareMethod.Type_WhatsApp -> StringDecoder.decode("", "")

                ShareMethod.Type_FaceBook -> StringDecoder.decode("", "")

                ShareMethod.Type_Twitter -> StringDecoder.decode("", "")

                ShareMethod.Type_System -> null
            }
        // 检查包是否安装
        val manager = activity.packageManager
        // Type_System leaves the package null, so isInstalled stays true. setPackage(null) then
        // launches an unrestricted intent rather than a chooser.
        var isInstalled = true
        if (preferredPackage != null) {
            try {
                manager.getPackageInfo(preferredPackage, PackageManager.GET_ACTIVITIES)
            } catch (e: PackageManager.NameNotFoundException) {
                isInstalled = false
            }
        }
        if (isInstalled) {
            try {
                // If setPackage or startActivityForResult throws, for instance when no activity
                // matches, the share falls back to the chooser with the same intent and request
                // code.
                shareIntent.setPackage(preferredPackage)
                // 使用 startActivityForResult
                activity.startActivityForResult(shareIntent, 999999)
            } catch (e: Exception) {
                // 如果指定包名失败，降级为系统选择器
                activity.startActivityForResult(
                    Intent.createChooser(
                        shareIntent,
                        StringDecoder.decode("", "")
                    ), 999999
                )
            }
        } else { // 使用 startActivityForResult 启动分享选择器
            activity.startActivityForResult(
                Intent.createChooser(
                    shareIntent,
                    StringDecoder.decode("", "")
                ),
                999999
            )
        }
    }

    /**
     * 处理 Facebook 分享 (文本 + 链接)
     */
    fun shareViaFacebook(activity: Activity, quote: String, url: String) {
        // Any exception during SDK init or dialog setup falls back to a system share, with the
        // quote as text and the URL as content.
        try {
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(activity)
            }
            // A new manager is created for every share, so only the latest dialog's callback
            // receives forwarded results.
            this.callbackManager = CallbackManager.Factory.create()
            // 构建内容：设置 URL 为 content，设置 Quote 为 title
            val content = ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).setQuote(quote)
                .build()

            val shareDialog = ShareDialog(activity)
            // Success reports true and cancel reports false. An error reports nothing itself; it
            // reruns the system share, whose result arrives through onActivityResult.
            shareDialog.registerCallback(this.callbackManager!!, object : FacebookCallback<Sharer.Result> {
                override fun onSuccess(result: Sharer.Result) {
                    Logger.log(StringDecoder.decode("", ""))
                    AdManager.callback?.onShareCallBack(true, null)
                }

                override fun onCancel() {
                    Logger.log(Logger.TAG, StringDecoder.decode("", ""))
                    AdManager.callback?.onShareCallBack(false, null)
                }

                override fun onError(error: FacebookException) { // 报错时走系统分享
                    Logger.log(StringDecoder.decode("", "") + error.message)
                    // 降级调用系统分享
                    share(activity, quote, url, ShareMethod.Type_System)
                }
            })
            shareDialog.show(content)
        } catch (e: Exception) {
            e.printStackTrace()
            // 降级调用系统分享
            share(activity, quote, url, ShareMethod.Type_System)
        }
    }

    /**
     * 提供给 Activity 调用的流转方法
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) { // 1. 优先让 Facebook SDK 处理
        // The Facebook manager sees every result first, but the 999999 check below still runs, so
        // both can act on one call.
        if (this.callbackManager != null) {
            this.callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }

        // 2. 处理系统分享返回
        if (requestCode == 999999) {
            // Every result with request code 999999 is reported as a success, whatever resultCode
            // is.
            Logger.log(StringDecoder.decode("", "") + resultCode)
            AdManager.callback?.onShareCallBack(true, null)
        }
    }
}
