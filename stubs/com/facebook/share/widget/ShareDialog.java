// Stand-in for the Facebook SDK (com.facebook.share.widget): starts the share screen; its result comes back only through CallbackManager.onActivityResult.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    /** Request code of the share screen's activity result. */
    public static final int REQUEST_CODE = 0xface + 1;
    /** Result extras: the post id (RESULT_OK, may be absent; the Result does not carry it) or an error message. */
    public static final String EXTRA_POST_ID = "com.facebook.share.post_id";
    public static final String EXTRA_ERROR = "com.facebook.share.error";
    /** Request extras: the link and quote being shared. */
    public static final String EXTRA_CONTENT_URL = "com.facebook.share.content_url";
    public static final String EXTRA_QUOTE = "com.facebook.share.quote";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        if (content.getContentUrl() != null) {
            intent.putExtra(EXTRA_CONTENT_URL, content.getContentUrl().toString());
        }
        intent.putExtra(EXTRA_QUOTE, content.getQuote());
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            throw new FacebookException("Share failed: FacebookActivity could not be started", e);
        }
    }
}
