// Stand-in for the Facebook SDK's GraphRequest (com.facebook): the "me" request, answered from the access token
// (its user id and the name known at login) with the requested fields, on the main thread. Without a token the
// answer is null, as on a failed request.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing here; the library's executeAsync returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        final JSONObject answer = answerMe();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(answer, new GraphResponse());
            }
        });
    }

    private JSONObject answerMe() {
        AccessToken token = accessToken != null ? accessToken : AccessToken.getCurrentAccessToken();
        if (token == null) {
            return null;
        }
        JSONObject me = new JSONObject();
        try {
            // Fields other than id and name, such as email, are left out; the Graph API returns
            // them when the token allows.
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                if (field.equals("id") && !TextUtils.isEmpty(token.getUserId())) {
                    me.put("id", token.getUserId());
                } else if (field.equals("name") && token.userName != null) {
                    me.put("name", token.userName);
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
