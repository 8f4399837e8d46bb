/*
 * Signs a player in with Google and reports the result to a single stored third-party login
 * listener. initGoogleSignIn must run first to build the client. login then takes one of two
 * paths. If Play Services is usable, it launches the native sign-in screen, whose result comes
 * back through onActivityResult under request code 1012. Otherwise it opens a browser login page,
 * whose redirect back into the app is handled by onNewIntent. Both paths turn an id and display
 * name into a map via XinydThirdPartyUtils.getParams and report success, cancel or failure to the
 * listener saved by the last login call.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

public class GoogleLoginHelper {
    /**
     * Stays null if initGoogleSignIn was never called or threw; login then reports onFailed
     * instead of launching sign-in.
     */
    private static GoogleSignInClient mGoogleSignInClient;
    /**
     * Replaced on every login call, so both result callbacks report to whichever listener was
     * registered last.
     */
    private static XinydInterface.onThirdPartyLoginListener mListener;

    /**
     * This class only ever sets it, to true, when login falls back to the browser.
     */
    public static boolean isBrowerLogin = false;

    public static void initGoogleSignIn(Activity activity) {
        try {
            // The default sign-in options plus email give an account that carries the id and
            // display name read in onActivityResult.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();

            mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void googleSignInOnStart(Activity activity) {
        GoogleSignIn.getLastSignedInAccount(activity);
    }

    public static void login(XinydInterface.onThirdPartyLoginListener listener) {
        mListener = listener;
        if (checkGoogleService()) {
            if (mGoogleSignInClient != null) {
                // Signing out first clears the cached account, so the account chooser appears each
                // time; the sign-in intent is started only after sign-out completes.
                mGoogleSignInClient.signOut()
                        .addOnCompleteListener(Constant.activity, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                                // 1012 must match the check in onActivityResult, and the result
                                // only reaches this class if the host activity forwards it there.
                                Constant.activity.startActivityForResult(signInIntent, 1012);
                            }
                        });
            } else {
                if (listener != null) {
                    listener.onFailed(-1, "Google Service init Failed");
                }
            }
        } else {
            isBrowerLogin = true;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String url = Constant.platformURL + "login/goo?" +
                    "game_id=" + Constant.gameID +
                    "&device_id=" + Constant.deviceID +
                    "&return_url=" + Constant.packageName + "://";

            XinydUtils.logE("google login url: " + url);

            Uri uri = Uri.parse(url);
            intent.setData(uri);
            Constant.activity.startActivity(intent);
        }
    }

    public static void onNewIntent(Intent intent) {
        XinydUtils.logE("get google login information from browser");
        // Expects the redirect intent to carry a data URI with id and name query parameters.
        String id = intent.getData().getQueryParameter("id");
        String name = intent.getData().getQueryParameter("name");

        // A missing or empty id or name is reported as a cancel, not a failure.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
            if(mListener != null){
                mListener.onCanceled();
            }
            return;
        }

        // The third value is an empty string, the same as in the native sign-in path.
        HashMap<String, String> thirdPartyMap = XinydThirdPartyUtils.getParams(id, name, "");
        if (mListener != null) {
            mListener.onSuccessed(thirdPartyMap);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        XinydUtils.logE("google sign in requestCode: " + requestCode
                + ", resultCode: " + resultCode);
        if (requestCode == 1012) {
            // A missing result intent counts as a cancel, and so does any result code other than
            // RESULT_OK.
            if (data == null) {
                if (mListener != null) {
                    mListener.onCanceled();
                }
            } else if (resultCode == Activity.RESULT_OK) {
                try {
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    if (account != null) {
                        String personName = account.getDisplayName();
                        String personId = account.getId();
                        XinydUtils.logE("personName -----> " + personName);
                        XinydUtils.logE("personId -----> " + personId);

                        HashMap<String, String> thirdPartyMap = XinydThirdPartyUtils.getParams(personId, personName, "");
                        if (mListener != null) {
                            mListener.onSuccessed(thirdPartyMap);
                        }
                    }
                } catch (Exception e) {
                    // A failed sign-in task, such as an ApiException, is reported as a failure.
                    e.printStackTrace();
                    if (mListener != null) {
                        mListener.onFailed(-1, e.getMessage());
                    }
                }
            } else {
                if (mListener != null) {
                    mListener.onCanceled();
                }
            }
        }
    }

    public static boolean checkGoogleService() {
        int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Constant.activity);
        // SERVICE_VERSION_UPDATE_REQUIRED still counts as available, so an outdated Play Services
        // keeps the native path. Any other code sends login to the browser.
        return code == ConnectionResult.SUCCESS || code == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
    }
}
