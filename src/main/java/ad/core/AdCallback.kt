/*
 * Listener that an ad provider calls through one ad's life. The two onFailed overloads take either
 * a latency or an ad type, and onImpression and onAdRewarded do nothing by default.
 */
package ad.core

/**
 * 广告事件回调：请求、加载、失败、展示、点击、关闭、奖励
 */
interface AdCallback {
    fun onAdRequested(adType: String? = null)
    fun onLoaded(provider: AdProvider?, latency: Float?)
    fun onFailed(code: Int?, msg: String?, latency: Float?)
    fun onFailed(code: Int? = null, msg: String? = null, adType: String? = null)
    fun onImpression(adType: String?) {}
    fun onShown(adType: String? = null)
    fun onClicked(adType: String?)
    fun onClosed(completed: Boolean, adType: String?)
    fun onAdRewarded(adType: String?) {}
}
