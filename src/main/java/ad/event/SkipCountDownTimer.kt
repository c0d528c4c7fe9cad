/*
 * Counts down in one-second ticks on the ad host screen and shows the remaining seconds. When it
 * ends, it grants the reward and replaces the countdown with the close button.
 */
package ad.event

import android.os.CountDownTimer
import android.view.View
import com.example.ad_lib.ad.NativeAdHostActivity

/**
 * 广告页的倒计时定时器。
 * 每秒更新倒计时文字，倒计时结束时触发广告回调，并更新 activity 的 UI
 * （隐藏倒计时，显示关闭按钮）。
 *
 * @see NativeAdHostActivity
 */
class SkipCountDownTimer(
    /** 托管广告的 Activity。 */
    private val activity: NativeAdHostActivity,
    /** 倒计时总时长（毫秒）。 */
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000L) {

    /**
     * 每秒回调，更新倒计时文字。
     */
    override fun onTick(millisUntilFinished: Long) {
        if (!this.activity.isDestroyed) {
            // Integer division truncates, so 4999 ms left shows 4.
            NativeAdHostActivity.getCountdownView(this.activity).text = (millisUntilFinished / 1000).toString()
        }
    }

    /**
     * 倒计时结束回调。触发广告回调后切换 UI 元素：
     * - 隐藏倒计时文字
     * - 显示关闭按钮
     */
    override fun onFinish() {
        if (!this.activity.isDestroyed) {
            // Nothing happens once the activity is destroyed, and the reward also needs an ad
            // source with a callback.
            NativeAdHostActivity.AdHostHelper.getAdSource()?.callback?.onAdRewarded(NativeAdHostActivity.placement)
            NativeAdHostActivity.getCountdownView(this.activity).visibility = View.INVISIBLE
            NativeAdHostActivity.getCloseButton(this.activity).visibility = View.VISIBLE
        }
    }
}
