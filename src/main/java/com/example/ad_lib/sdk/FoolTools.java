/*
 * Declares four native checks that take a Context and an app id, implemented in a native library
 * loaded once when the class is first initialized.
 */
package com.example.ad_lib.sdk;

import decoder.StringDecoder;

import android.content.Context;

public class FoolTools {
    public native static boolean isFool(Context context,String appId);
    public native static boolean isCute(Context context,String appId);
    public native static boolean isGarbage(Context context,String appId);
    public native static boolean isYou(Context context,String appId);
    static {
        System.loadLibrary(StringDecoder.decode("", ""));
    }
}
