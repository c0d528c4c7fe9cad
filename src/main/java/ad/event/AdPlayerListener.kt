/*
 * Reacts to the ad video finishing. On STATE_ENDED, and only while the page still exists, it
 * switches to the fallback view and shows the close button in place of the countdown.
 */
package ad.event

import android.view.View
import com.example.ad_lib.ad.WCustomAdActivity
import com.google.android.exoplayer2.Player

/**
 * 自有视频广告的播放监听：播放结束时切到落地视图，
 * 并显示关闭按钮（showFallbackView 会取消倒计时，返回键又被禁用）。
 */
class AdPlayerListener(private val activity: WCustomAdActivity) : Player.Listener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_ENDED && !activity.isDestroyed) {
            activity.showFallbackView()
            activity.closeButton.visibility = View.VISIBLE
            activity.countdownText.visibility = View.INVISIBLE
        }
    }
}
