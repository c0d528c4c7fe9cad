/*
 * Counts down the close delay on the own video ad page, showing the whole seconds left once per
 * second, then replacing the countdown text with the close button.
 */
package ad.event

import android.os.CountDownTimer
import android.view.View
import com.example.ad_lib.ad.WCustomAdActivity

/**
 * 自有视频广告页的倒计时定时器。
 * 每秒更新倒计时文字，倒计时结束时隐藏倒计时并显示关闭按钮。
 *
 * @see WCustomAdActivity
 */
class AdCountdownTimer(
    /** 播放自有广告的 Activity。 */
    private val activity: WCustomAdActivity,
    /** 倒计时总时长（毫秒）。 */
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000L) {

    /**
     * Integer division truncates, so 4,700 ms left shows 4; the destroyed check keeps a late tick
     * from touching views of a page that is gone.
     */
    override fun onTick(millisUntilFinished: Long) {
        if (!this.activity.isDestroyed) {
            this.activity.countdownText.text = (millisUntilFinished / 1000).toString()
        }
    }

    override fun onFinish() {
        if (!this.activity.isDestroyed) {
            this.activity.countdownText.visibility = View.INVISIBLE
            this.activity.closeButton.visibility = View.VISIBLE
        }
    }
}
