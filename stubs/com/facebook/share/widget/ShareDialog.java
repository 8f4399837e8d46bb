// Stand-in for the Facebook SDK's ShareDialog (com.facebook.share.widget): shows link content when the Facebook
// app (FACEBOOK_APP) is installed on the device, through the activity's startActivityForResult (REQUEST_CODE) with
// the link in EXTRA_CONTENT_URL, EXTRA_HASHTAG and EXTRA_QUOTE. Its result is a share (RESULT_OK), an EXTRA_ERROR
// message, or a cancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xfacf;
    public static final String FACEBOOK_APP = "com.facebook.katana";
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final String EXTRA_CONTENT_URL = "content_url";
    public static final String EXTRA_HASHTAG = "hashtag";
    public static final String EXTRA_QUOTE = "quote";
    public static final String EXTRA_ERROR = "error";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only ShareLinkContent with the Facebook app installed gives true here; the SDK's dialog also
     * takes photo and video content and has a web mode for links.
     */
    public static boolean canShow(Class<?> contentType) {
        Context context = FacebookSdk.getApplicationContext();
        if (context == null || !ShareLinkContent.class.isAssignableFrom(contentType)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (data != null && data.hasExtra(EXTRA_ERROR)) {
                    callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * The intent always goes to the Facebook app, with no canShow check, so without that app
     * startActivityForResult throws ActivityNotFoundException.
     */
    public void show(ShareLinkContent content) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.setPackage(FACEBOOK_APP);
        intent.putExtra(EXTRA_CONTENT_URL, content.getContentUrl().toString());
        if (content.getShareHashtag() != null) {
            intent.putExtra(EXTRA_HASHTAG, content.getShareHashtag().getHashtag());
        }
        if (content.getQuote() != null) {
            intent.putExtra(EXTRA_QUOTE, content.getQuote());
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
