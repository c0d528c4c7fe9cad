// Stand-in for the Facebook SDK (com.facebook.login): starts the login screen; its result comes back only through CallbackManager.onActivityResult.
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

public class LoginManager {
    /** Request code of the login screen's activity result. */
    public static final int REQUEST_CODE = 0xface;
    /** Result extras: the access token string (RESULT_OK), the user id, or an error message. */
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.login.access_token";
    public static final String EXTRA_USER_ID = "com.facebook.login.user_id";
    public static final String EXTRA_ERROR = "com.facebook.login.error";
    /** Request extra: the permissions asked for. */
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.permissions";

    private static LoginManager instance;

    private final LinkedHashSet<String> requestedPermissions = new LinkedHashSet<>();

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Nothing here checks that these are read permissions, while the SDK throws a
     * FacebookException when a publish permission is passed.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        synchronized (requestedPermissions) {
            requestedPermissions.clear();
            if (permissions != null) {
                requestedPermissions.addAll(permissions);
            }
        }
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS,
                permissions != null ? new ArrayList<>(permissions) : new ArrayList<>());
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            throw new FacebookException("Log in failed: FacebookActivity could not be started", e);
        }
    }

    /**
     * A CallbackManager not made by the Factory fails here with ClassCastException, while the SDK
     * throws a FacebookException.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE,
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    private boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else {
            String token = data != null ? data.getStringExtra(EXTRA_ACCESS_TOKEN) : null;
            if (token == null || token.isEmpty()) {
                callback.onError(new FacebookException("Login result carries no access token"));
                return true;
            }
            AccessToken accessToken;
            synchronized (requestedPermissions) {
                // The token carries the permissions that were asked for, while the SDK builds it
                // from the permissions the login result reports as granted.
                accessToken = new AccessToken(token, data.getStringExtra(EXTRA_USER_ID), requestedPermissions);
            }
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        }
        return true;
    }
}
