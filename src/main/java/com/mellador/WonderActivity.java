/*
 * Hosts the Unity player and bridges it to native code: the lifecycle overrides, the permission
 * result and the static calls Unity makes (ads, banners, purchases, event tracking, vibration,
 * review) are all native methods. The static initializer binds them when the class is first
 * initialized, before onCreate or any call from Unity can reach one. The public static
 * isAdjustCallBack flag is the only Java state shared with the SDK callback class
 * WonderActivity$1, which sets it.
 */
package com.mellador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import npdcc0.DtcLoader;
import npdcc0.hidden.Hidden0;

public class WonderActivity extends UnityPlayerActivity {
    private String TAG = "WonderActivity";

    static {
        // Runs once, at class initialization, so the native bindings are in place before the first
        // lifecycle method or Unity call is dispatched.
        DtcLoader.registerNativesForClass(2, WonderActivity.class);
        Hidden0.special_clinit_2_00(WonderActivity.class);
    }

    // Returns the log tag for the callback class; bound natively by name
    static native String access$000(WonderActivity activity);

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    @Override
    protected native void onActivityResult(int requestCode, int resultCode, Intent data);

    private Activity mActivity;

    public native void  InitSdk(Activity mactivity);

    //unity to java
    public static native void showInterstitial();
    public static native void showReward();
    public static native void hideBanner();
    public static native void showBanner();
    public static native String getPurchaseInfoList();
    public static native String getUserPropertyCreative();
    public static native String getUserPropertyCampaign();
    public static native void trackEvent2(String eventName, String params);
    public static native void trackEvent1(String eventName);
    public static native void purchase(String productName);

    @Override
    protected native void onPause();
    @Override
    protected native void onDestroy();
    @Override
    protected native void onResume();

    /**
     * Starts false; WonderActivity$1 sets it true after a successful Adjust callback, and no Java
     * code here clears it.
     */
    public static boolean isAdjustCallBack = false;

    public static native void vibrate(int milliseconds);
    public static native void vibrate(int milliseconds, int delay, int amplitude);
    public static native void vibrateCancel();

    public static native void requestReview();
    @Override
    public native void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
