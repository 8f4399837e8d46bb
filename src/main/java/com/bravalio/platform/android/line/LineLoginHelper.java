/*
 * Starts LINE login and LINE share from the shared Constant.activity and turns their activity
 * results into listener callbacks. login and share each store their listener in a static field and
 * launch an activity with request code 1009 or 1017. The host activity must forward its
 * onActivityResult here, where the result is mapped onto the stored listener. Because the
 * listeners are static, a later login or share call replaces the earlier call's listener.
 */
package com.bravalio.platform.android.line;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

public class LineLoginHelper {
    private static XinydInterface.onThirdPartyLoginListener mOnThirdPartyLoginListener;
    private static XinydInterface.onLineShareListener mOnLineShareListener;

    public static void login(XinydInterface.onThirdPartyLoginListener listener) {

        // On API levels below JELLY_BEAN_MR1, login is not attempted: a toast is shown and the
        // listener gets onFailed with code -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mOnThirdPartyLoginListener = listener;
            Intent loginIntent = LineLoginApi.getLoginIntent(Constant.activity, Constant.lineChannelID);
            // 1009 is the request code onActivityResult matches to recognise the login result.
            Constant.activity.startActivityForResult(loginIntent, 1009);
        } else {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("line_api_low"));
            if (listener != null) {
                listener.onFailed(-1, XinydUtils.getMessage("line_api_low"));
            }
        }

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The share result counts as success for any resultCode and data, since only the request
        // code is checked.
        if (requestCode == 1017) {
            if (mOnLineShareListener != null) {
                mOnLineShareListener.onSuccess();
            }
        }

        // line Login
        if (requestCode == 1009) {
            // A login result other than RESULT_OK is reported as a cancel.
            if (resultCode == Activity.RESULT_OK) {

                LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                if (null != result) {
                    // A result with no LINE profile is reported as a cancel, not a failure.
                    if (null != result.getLineProfile()) {

                        // The user id, display name and access token are packed by
                        // XinydThirdPartyUtils.getParams into the map handed to the caller.
                        HashMap<String, String> params = XinydThirdPartyUtils.getParams(result.getLineProfile().getUserId(), result.getLineProfile().getDisplayName(), result.getLineCredential().getAccessToken().getAccessToken());
                        if (mOnThirdPartyLoginListener != null) {
                            mOnThirdPartyLoginListener.onSuccessed(params);
                        }

                    } else {
                        if (mOnThirdPartyLoginListener != null) {
                            mOnThirdPartyLoginListener.onCanceled();
                        }
                    }
                } else {
                    if (mOnThirdPartyLoginListener != null) {
                        mOnThirdPartyLoginListener.onCanceled();
                    }
                }
            } else {
                if (mOnThirdPartyLoginListener != null) {
                    mOnThirdPartyLoginListener.onCanceled();
                }
            }
        }

    }

    public static void share(String postTitle, String postDescription, String postImg, String postRedirect, XinydInterface.onLineShareListener listener) {
        // The listener is stored before the try, so it is kept even if building or launching the
        // intent throws.
        mOnLineShareListener = listener;
        try {

            // Each value is encoded into the platform URL, and the whole platform URL is encoded
            // once more below, so it travels as the single url parameter of the LINE share page.
            String shareURL = Constant.platformURL + "home/line_share?title=" + Uri.encode(postTitle) + "&description=" + Uri.encode(postDescription) + "&image=" + Uri.encode(postImg) + "&redirect_url=" + Uri.encode(postRedirect);

            // For example, a title of "a&b" becomes "a%26b" in shareURL and then "a%2526b" here.
            Uri finalURL = Uri.parse("https://social-plugins.line.me/lineit/share?url=" + Uri.encode(shareURL));

            // ACTION_VIEW opens the share page in whichever app handles the https link.
            Intent intent = new Intent(Intent.ACTION_VIEW, finalURL);
            Constant.activity.startActivityForResult(intent, 1017);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
