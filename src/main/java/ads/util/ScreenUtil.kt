/*
 * Returns an activity's default display width in pixels.
 */
package ads.util

import android.app.Activity

class ScreenUtil {

    companion object {
        fun getScreenWidth(activity: Activity): Int {
            return activity.windowManager.defaultDisplay.width
        }
    }
}
