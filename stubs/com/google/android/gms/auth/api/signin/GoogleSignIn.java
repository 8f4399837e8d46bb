// Stand-in for Google sign-in's GoogleSignIn (com.google.android.gms.auth.api.signin): the client, the last
// signed-in account, and the account read from a sign-in result Intent (EXTRA_ID, EXTRA_DISPLAY_NAME; a run or
// test supplies them). A result without an account id fails with ApiException.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DISPLAY_NAME = "display_name";

    static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (TextUtils.isEmpty(id)) {
            return new Task<GoogleSignInAccount>(null, new ApiException("the sign-in result has no account"));
        }
        lastSignedInAccount = new GoogleSignInAccount(id, data.getStringExtra(EXTRA_DISPLAY_NAME));
        return new Task<GoogleSignInAccount>(lastSignedInAccount, null);
    }
}
