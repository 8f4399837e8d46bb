/*
 * Wraps Facebook SDK login and link sharing behind static state, reporting results to the
 * platform's third-party listeners. initFacebookSDK must run first, with Constant.activity set. It
 * creates the callback manager and registers the login and share callbacks, and the host activity
 * must pass its results through onActivityResult for those callbacks to fire. A successful login
 * flows through handleLoginResult and handleProfile, falling back to a Graph "me" request when no
 * cached profile exists, and ends with the listener receiving a map built from the user id, name
 * and token. share builds a link to the server's fb_share.php page and shows the share dialog. Its
 * outcome goes to the share listener and, on success or error, is recorded on the server from a
 * background thread.
 */
package com.bravalio.platform.android.facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class FacebookHelper {
    /**
     * Created once; the null check in initFacebookSDK makes repeated init calls no-ops, and
     * onActivityResult does nothing until it is set.
     */
    private static CallbackManager mCallbackManager;
    private static ShareDialog mShareDialog;

    /**
     * Each login or share call overwrites these static listeners, so callbacks reach only the
     * listener from the latest call.
     */
    private static XinydInterface.onThirdPartyLoginListener mOnThirdPartyLoginListener;
    private static XinydInterface.onThirdPartyShareListener mOnThirdPartyShareListener;

    /**
     * Internal callback used by getProfileFromAccessToken to hand back the profile built from the
     * Graph response, or an error message.
     */
    private interface onGetFacebookProfileListener {
        void onSuccessed(Profile profile);

        void onFailed(String msg);
    }

    /**
     * These persist across share calls, and share overwrites them only with non-empty values, so a
     * later call with an empty playerId reuses the previous one. recordShareData does nothing
     * while either of them is empty.
     */
    private static String mPlayerId = "";
    private static String mType = "";

    public static void initFacebookSDK() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (mCallbackManager == null) {
                FacebookSdk.sdkInitialize(Constant.activity);
                mCallbackManager = CallbackManager.Factory.create();

                LoginManager.getInstance().registerCallback(mCallbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult result) {
                                handleLoginResult(result);
                            }

                            @Override
                            public void onCancel() {
                                if (mOnThirdPartyLoginListener != null) {
                                    mOnThirdPartyLoginListener.onCanceled();
                                }
                            }

                            @Override
                            public void onError(FacebookException e) {
                                if (mOnThirdPartyLoginListener != null) {
                                    // Login errors are reported with code -1 and the SDK's
                                    // message.
                                    mOnThirdPartyLoginListener.onFailed(-1, e.getMessage());
                                }
                            }
                        });

                mShareDialog = new ShareDialog(Constant.activity);
                mShareDialog.registerCallback(
                        mCallbackManager,
                        new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                // Success and error outcomes are recorded on the server; a cancel
                                // is only logged and not recorded.
                                recordShareData(true);

                                if (mOnThirdPartyShareListener != null) {
                                    mOnThirdPartyShareListener.onSuccessed();
                                }
                            }

                            @Override
                            public void onCancel() {
                                XinydUtils.logE("fb share cancel");

                                if (mOnThirdPartyShareListener != null) {
                                    mOnThirdPartyShareListener.onCanceled();
                                }
                            }

                            @Override
                            public void onError(FacebookException error) {
                                XinydUtils.logE("fb share FacebookException: " + error.getMessage());

                                recordShareData(false);

                                if (mOnThirdPartyShareListener != null) {
                                    mOnThirdPartyShareListener.onFailed();
                                }
                            }
                        });
            }
        }
    }

    private static void logout() {
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }

    public static void login(XinydInterface.onThirdPartyLoginListener listener) {
        // Any current token is logged out before the listener is stored; the outcome then arrives
        // through the callbacks registered in initFacebookSDK.
        logout();

        mOnThirdPartyLoginListener = listener;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            // The login UI returns its result through onActivityResult, which routes it to the
            // onSuccess, onCancel or onError callbacks above.
            LoginManager.getInstance().logInWithReadPermissions(Constant.activity,
                    Arrays.asList("public_profile", "email"));
        } else {
            handleProfile(accessToken);
        }
    }

    private static void handleLoginResult(LoginResult result) {
        AccessToken accessToken = result.getAccessToken();
        // Making the token current matters because handleProfile(Profile) reads the token string
        // from getCurrentAccessToken, not from this result.
        AccessToken.setCurrentAccessToken(accessToken);
        AccessToken.refreshCurrentAccessTokenAsync();

        // The profile may not be loaded yet just after login; in that case the access-token path
        // fetches it with a Graph request.
        Profile profile = Profile.getCurrentProfile();

        if (profile != null) {
            handleProfile(profile);
        } else {
            handleProfile(accessToken);
        }
    }

    /**
     * Prefers the cached current profile; only when it is null does it make a network request,
     * whose callback re-enters handleProfile with the built profile or reports a failure with code
     * -1.
     */
    private static void handleProfile(AccessToken accessToken) {
        Profile profile = Profile.getCurrentProfile();

        if (profile != null) {
            handleProfile(profile);
        } else {
            getProfileFromAccessToken(accessToken, new onGetFacebookProfileListener() {
                @Override
                public void onSuccessed(Profile profile) {
                    handleProfile(profile);
                }

                @Override
                public void onFailed(String msg) {
                    if (mOnThirdPartyLoginListener != null) {
                        mOnThirdPartyLoginListener.onFailed(-1, msg);
                    }
                }
            });
        }
    }

    private static void handleProfile(Profile profile) {
        // The params come from the profile's id and name plus the current access token string.
        HashMap<String, String> param = XinydThirdPartyUtils.getParams(
                profile.getId(),
                profile.getName(),
                AccessToken.getCurrentAccessToken().getToken());

        if (mOnThirdPartyLoginListener != null) {
            mOnThirdPartyLoginListener.onSuccessed(param);
        }
    }

    private static void getProfileFromAccessToken(AccessToken accessToken, final onGetFacebookProfileListener listener) {
        // Requests only the id and name fields of the "me" node; the call is asynchronous, so the
        // listener runs when the response completes.
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        try {
                            // optString defaults to an empty string, so a response without an id
                            // takes the fb_user_id_is_null branch. A null object throws inside the
                            // try and is reported as unknown_error.
                            String userId = object.optString("id", "");
                            String userName = object.optString("name", "");

                            if (!TextUtils.isEmpty(userId)) {
                                // Builds a minimal Profile holding only the id and name, then
                                // stores it as current so later handleProfile calls find it
                                // without another request.
                                Profile profile = new Profile(userId, "", "", "", userName, null);
                                Profile.setCurrentProfile(profile);

                                if (listener != null) {
                                    listener.onSuccessed(profile);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFailed(XinydUtils.getMessage("fb_user_id_is_null"));
                                }
                            }
                        } catch (Exception e) {
                            XinydUtils.logE("getProfileFromAccessToken: " + e.getMessage());

                            if (listener != null) {
                                listener.onFailed(XinydUtils.getMessage("unknown_error"));
                            }
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public static void share(boolean isSystemApp, String shareUrl, String title, String returnUrl, String description, String imageUrl, String hashTag, String quote, String playerId, String type, XinydInterface.onThirdPartyShareListener listener) {
        mOnThirdPartyShareListener = listener;

        if (!TextUtils.isEmpty(playerId)) {
            FacebookHelper.mPlayerId = playerId;
        }
        if (!TextUtils.isEmpty(type)) {
            FacebookHelper.mType = type;
        }

        // If the dialog cannot show link content, the listener fails at once and nothing is built
        // or recorded.
        if (!ShareDialog.canShow(ShareLinkContent.class)) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }

        try {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            // "fb_share.php" is appended directly to shareUrl, so shareUrl must end with a slash.
            // For example, isSystemApp true and title "a b" yield
            // "fb_share.php?use_app_link=1&title=a+b&…", because URLEncoder turns spaces into +. A
            // null title, description, imageUrl or returnUrl makes encode throw, which the catch
            // reports as onFailed.
            String contentUrl = shareUrl + "fb_share.php?use_app_link=" + (isSystemApp ? 1 : 0) +
                    "&title=" + URLEncoder.encode(title, "utf-8") +
                    "&description=" + URLEncoder.encode(description, "utf-8") +
                    "&image=" + URLEncoder.encode(imageUrl, "utf-8") +
                    "&app_id=" + URLEncoder.encode(Constant.fbAppID, "utf-8") +
                    "&redirect_url=" + URLEncoder.encode(returnUrl, "utf-8");

            XinydUtils.logE("contentUrl: " + contentUrl);
            builder.setContentUrl(Uri.parse(contentUrl));

            // The hashtag and quote are optional and are added only when non-empty.
            if (!TextUtils.isEmpty(hashTag)) {
                ShareHashtag shareHashtag = new ShareHashtag.Builder()
                        .setHashtag(hashTag)
                        .build();
                builder.setShareHashtag(shareHashtag);
            }
            if (!TextUtils.isEmpty(quote)) {
                builder.setQuote(quote);
            }

            ShareLinkContent content = builder.build();

            // show returns immediately; the share outcome arrives later through the share callback
            // registered in initFacebookSDK.
            mShareDialog.show(content);
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed();
            }
            e.printStackTrace();
        }
    }

    /**
     * Runs the network request on a new thread because makeRequest is called synchronously here.
     * The request sends the user id, the status ("1" for success, "0" for error), the remembered
     * player id and type, and the fixed tp_code "fb".
     */
    private static void recordShareData(final boolean isSharedSuccess) {
        if (TextUtils.isEmpty(mPlayerId) || TextUtils.isEmpty(mType)) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("uid", Constant.currentUser.getUserID());
                params.put("status", isSharedSuccess ? "1" : "0");
                params.put("player_id", mPlayerId);
                params.put("type", mType);
                params.put("tp_code", "fb");

                // Retries only on a non-zero error code; an exception ends the attempts
                for (int i = 0; i < 3; i++) {
                    try {
                        String result = XinydNetwork.makeRequest(Constant.platformURL, params, "record_share_data");
                        XinydUtils.logE("record_share_data result: " + result);

                        JSONObject object = new JSONObject(result);
                        // A missing error_code defaults to -1 and counts as a failure, so the
                        // request is repeated, up to three attempts in total.
                        int errCode = object.optInt("error_code", -1);
                        if (errCode == 0) {
                            break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * The host activity must forward its results here; otherwise the login and share callbacks
     * registered in initFacebookSDK never run.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
