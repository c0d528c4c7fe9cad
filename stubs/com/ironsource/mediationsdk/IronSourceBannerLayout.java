// Stand-in for the IronSource SDK (com.ironsource): the banner view, a FrameLayout that holds a blank ad once loaded.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private final ISBannerSize size;
    private LevelPlayBannerListener listener;
    private AdInfo adInfo;
    private boolean destroyed;

    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
        this.listener = listener;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    LevelPlayBannerListener getListener() {
        return listener;
    }

    /** Puts a blank view of the banner's size in place of the ad; a click on it is reported as an ad click. */
    void showBlankAd(AdInfo info) {
        adInfo = info;
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        View blank = new View(getContext());
        blank.setLayoutParams(new LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density), Gravity.CENTER));
        blank.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(adInfo);
        });
        addView(blank);
    }

    void destroy() {
        destroyed = true;
        listener = null;
        adInfo = null;
        removeAllViews();
    }
}
