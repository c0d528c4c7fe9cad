/*
 * Shows a long toast, centered on screen, that uses a custom inflated layout and takes
 * AdManager.application as its context.
 */
package ads.util

import ad.event.AdManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.example.ad_lib.R

object ToastUtil {
    fun showToast(msg: String) {
        val application = AdManager.application

        val toast = Toast.makeText(application, msg, Toast.LENGTH_LONG)
        // The layout is inflated without a parent. It must contain tv_toast, because a missing
        // view fails the non-null TextView assignment.
        val inflate: View = LayoutInflater.from(AdManager.application)
            .inflate(R.layout.wsdk_layout_toast_custom, null, false)
        val messageView: TextView = inflate.findViewById(R.id.tv_toast)
        messageView.setText(msg)
        toast.setView(inflate)

        // 设置为中间显示
        toast.setGravity(Gravity.CENTER, 0, 0)

        // 显示Toast
        toast.show()

    }
}
