// Stand-in for the Facebook SDK (com.facebook): a Graph API request; no Graph server is reachable here, so each one answers with a network error on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, response -> {
            if (callback != null) {
                callback.onCompleted(response.getJsonObject(), response);
            }
        });
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    /** No version is set on the request: null, which means the SDK's default. */
    public String getVersion() {
        return null;
    }

    /**
     * This returns nothing, while the Facebook SDK's executeAsync returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        String path = graphPath != null && graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        final String message;
        if (accessToken == null) {
            message = "No access token for " + httpMethod + " /" + path;
        } else {
            message = "No network: the Graph API server for " + httpMethod + " /" + path + " cannot be reached";
        }
        GraphResponse response = new GraphResponse(null, new FacebookRequestError(message));
        MAIN.post(() -> {
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
