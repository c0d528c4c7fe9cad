/*
 * Builds a loading dialog that is centered, dims the background to half, and cannot be dismissed
 * by touch or back press, so whoever shows it must also dismiss it.
 */
package app.ui

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import com.example.ad_lib.R

class LoadingDialog : Dialog {

    constructor(context: Activity) : this(context, R.style.loading_dialog)

    /**
     * 加载动画
     *
     * @param context 上下文
     * @param theme   主题
     */
    constructor(context: Activity, theme: Int) : super(context, theme) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // 设置内容
        setContentView(R.layout.wsdk_loading_dialog);
        window!!.attributes.gravity = Gravity.CENTER;
        window!!.attributes.dimAmount = 0.5f;
    }
}
