/*
 * Groups the callback interfaces through which the SDK reports sign-in, sharing, pictures, video,
 * permissions and DNS results back to the game.
 */
package com.bravalio.platform.android;

import java.util.HashMap;

/**
 * The listeners through which the SDK reports back to the game.
 */
public class XinydInterface {

    public interface onThirdPartyLoginListener {
        void onSuccessed(HashMap<String, String> params);
        void onFailed(int code, String message);
        void onCanceled();
    }

    public interface onThirdPartyShareListener {
        void onSuccessed();
        void onFailed();
        void onCanceled();
    }

    public interface onLineShareListener {
        void onSuccess();
    }

    public interface onGetHeadIconListener {
        void onComplete(String path);
        void onFailed();
        void onNoSDCard();
    }

    public interface onSelectChatImageListener {
        /**
         * ExampleRun prints these as the width and height and the saved picture's path.
         */
        void onSuccess(int width, int height, String path);
        void onFailed();
    }

    public interface onVideoControlListener {
        void onTouchPlay();
        void onTouchBack();
        void onTouchCenterPlay();
        void onSlideProgress(int progress);
    }

    public interface onUploadVideoListener {
        void onSuccess(int width, int height, String imagePath, String videoUrl);
        void onFailed(int code);
    }

    public interface onRequestPermissionListener {
        void onSuccessed();
        /**
         * XinydPermission passes -1 here whenever any permission is refused or the result is
         * empty.
         */
        void onFailed(int code);
    }

    public interface onGetGoogleDNSListener {
        void onSuccessed(String dnsIP);
    }
}
