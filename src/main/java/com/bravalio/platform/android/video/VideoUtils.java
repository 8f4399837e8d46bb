/*
 * uploadVideo stores the listener, then opens the system video picker with request code 1016,
 * asking for storage permission first when it is not yet granted. The host activity must pass its
 * results to onActivityResult, which reads the chosen video's row from MediaStore, saves a micro
 * thumbnail, compresses the video into a local file and uploads it on a new thread. Every outcome
 * goes to the single static listener, read when each callback fires rather than captured per call.
 * playVideo prefers a local copy in the same "video" folder, found by the URL's last segment,
 * before opening VideoActivity.
 */
package com.bravalio.platform.android.video;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.android.videocompressor.VideoCompress;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Picks a gallery video, rejects long ones, then compresses it, uploads it and reports to the
 * listener. It also opens videos for playback. Failure codes: 999 too long, 998 compression
 * failed, 997 permission denied, empty cursor or a missing column, 996 null cursor, 995 no uri,
 * -1 an upload that failed or got no JSON reply.
 */
public class VideoUtils {

    /**
     * Shared by every upload; a second uploadVideo call replaces it, so results of a pick still in
     * progress reach the newer listener.
     */
    private static XinydInterface.onUploadVideoListener mOnUploadVideoListener;

    /**
     * 上传视频
     * @param listener 回调
     */
    public static void uploadVideo(XinydInterface.onUploadVideoListener listener) {
        mOnUploadVideoListener = listener;
        // When permission is missing the picker opens only from onSuccessed; a denial reports 997
        // and no pick happens.
        if (XinydPermission.selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.setType("video/*");
            // The result comes back through the host activity, which must forward it to
            // onActivityResult for code 1016 to be handled.
            Constant.activity.startActivityForResult(intent,1016);
        } else {
            XinydPermission.requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new XinydInterface.onRequestPermissionListener() {
                @Override
                public void onSuccessed() {
                    Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("video/*");
                    Constant.activity.startActivityForResult(intent,1016);
                }

                @Override
                public void onFailed(int code) {
                    if (mOnUploadVideoListener != null){
                        //权限被拒绝
                        mOnUploadVideoListener.onFailed(997);
                    }
                }
            });
        }
    }

    /**
     * 回调系统选择视频的结果
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的数据
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and a cancelled pick are ignored with no listener call.
        if (requestCode == 1016 && resultCode == Activity.RESULT_OK){
            Uri uri = data.getData();
            ContentResolver cr = Constant.activity.getContentResolver();
            if (uri != null){
                // The whole row is queried with no projection and read through
                // getColumnIndexOrThrow, which throws for a missing column.
                Cursor cursor = cr.query(uri,null,null,null,null);

                if (cursor != null){
                    try {
                        if (cursor.moveToFirst()){
                            //时长毫秒
                            int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                            XinydUtils.logE("duration ----> " + duration);
                            // The limit works out to 16000 ms: a 15900 ms clip passes, a 16001 ms
                            // clip is rejected after the cursor is closed.
                            if (duration > 15 * 1000 + 1000){
                                cursor.close();
                                XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("upload_video_limit"));
                                if (mOnUploadVideoListener != null){
                                    mOnUploadVideoListener.onFailed(999);
                                }
                                return;
                            }
                            // One timestamp is shared by both names so the video and its thumbnail
                            // files carry the same suffix and pair up.
                            long fileTime = System.currentTimeMillis();
                            String videoName = "video_" + Constant.gameID + "_" + Constant.deviceID + "_" + fileTime + ".mp4";
                            String imageName = "video_one_image_" + Constant.gameID + "_" + Constant.deviceID + "_" + fileTime + ".png";
                            //缩略图
                            int imageId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                            XinydUtils.logE("imageId ----> " + imageId);
                            // getThumbnail may return null; then nothing is written, yet
                            // bitmapFile's path is still reported on success.
                            final Bitmap oneBitmap = MediaStore.Video.Thumbnails.getThumbnail(cr,imageId,MediaStore.Video.Thumbnails.MICRO_KIND,null);
                            final File bitmapFile = XinydFileUtils.getLocalFile(null, "video", imageName);
                            if (oneBitmap != null){
                                XinydPictureUtils.saveBitmapToLocal(oneBitmap,bitmapFile);
                            }
                            // Size is read only for the log.
                            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                            XinydUtils.logE("size ----> " + size);
                            //地址
                            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            XinydUtils.logE("path ----> " + path);
                            // Closed here because the rest of the work needs only the path.
                            cursor.close();
                            final File videoFile = XinydFileUtils.getLocalFile(null, "video", videoName);
                            XinydUtils.logE("videoFile: " + videoFile.getAbsolutePath());
                            // Only onSuccess leads on to the upload; onStart and onProgress just
                            // log.
                            VideoCompress.compressVideoLow(path, videoFile.getAbsolutePath(), new VideoCompress.CompressListener() {
                                @Override
                                public void onStart() {
                                    XinydUtils.logE("compressVideoHigh start");
                                }

                                @Override
                                public void onSuccess() {
                                    XinydUtils.logE("compressVideoHigh onsuccess");
                                    //获取视频链接,上传,上传post
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Map<String, String> p = new HashMap<>();
                                                p.put("type", "sdk");
                                                p.put("game_id", String.valueOf(Constant.gameID));
                                                p.put("device_id", Constant.deviceID);
                                                // Sends the compressed file as the video_file part
                                                // with type, game_id and device_id fields; the
                                                // returned string is parsed as JSON below.
                                                String result = XinydFileUtils.uploadFile(Constant.platformURL + "home_api/upload_gm_video", videoFile, p, "video_file", "video/mp4");
                                                XinydUtils.logE("upload_gm_video: " + result);
                                                JSONObject jsonObject = new JSONObject(result);
                                                // A reply such as {"error_code":0,"data":"…"}
                                                // reaches onSuccess with data as the video string; a
                                                // nonzero code is passed to onFailed unchanged, and
                                                // a missing one counts as -1.
                                                int errorCode = jsonObject.optInt("error_code", -1);
                                                if (errorCode == 0) {
                                                    String video = jsonObject.optString("data", "");
                                                    if (mOnUploadVideoListener != null) {
                                                        // Width and height come from the in-memory
                                                        // thumbnail, so they are 0 when none was made.
                                                        mOnUploadVideoListener.onSuccess(oneBitmap != null ? oneBitmap.getWidth() : 0, oneBitmap != null ? oneBitmap.getHeight() : 0, bitmapFile.getAbsolutePath(), video);
                                                    }
                                                } else {
                                                    if (mOnUploadVideoListener != null) {
                                                        mOnUploadVideoListener.onFailed(errorCode);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // A network error or a reply that is not JSON
                                                // counts as -1, like a reply without error_code.
                                                e.printStackTrace();
                                                if (mOnUploadVideoListener != null) {
                                                    mOnUploadVideoListener.onFailed(-1);
                                                }
                                            }
                                        }
                                    }).start();
                                }

                                @Override
                                public void onFail() {
                                    XinydUtils.logE("compressVideoHigh onfailed");
                                    if (mOnUploadVideoListener != null){
                                        mOnUploadVideoListener.onFailed(998);
                                    }
                                }

                                @Override
                                public void onProgress(float percent) {
                                    XinydUtils.logE("compressVideoHigh onProgress: " + percent);
                                }
                            });
                        }else {
                            // An empty result closes the cursor before reporting, as the other
                            // cursor branches do.
                            cursor.close();
                            XinydUtils.logE("cursor is not move to first");
                            if (mOnUploadVideoListener != null){
                                mOnUploadVideoListener.onFailed(997);
                            }
                        }
                    } catch (Exception e) {
                        // A provider without one of the columns read above lands here.
                        e.printStackTrace();
                        cursor.close();
                        if (mOnUploadVideoListener != null){
                            mOnUploadVideoListener.onFailed(997);
                        }
                    }
                }else {
                    XinydUtils.logE("cursor is null");
                    if (mOnUploadVideoListener != null){
                        mOnUploadVideoListener.onFailed(996);
                    }
                }
            }else {
                XinydUtils.logE("video uri is null");
                if (mOnUploadVideoListener != null){
                    mOnUploadVideoListener.onFailed(995);
                }
            }
        }
    }

    /**
     * 播放视频
     * @param videoUrl 视频链接
     */
    public static void playVideo(String videoUrl) {
        //先获取本地视频,找不到的话,使用网络链接
        String videoName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
        // The name is the text after the last slash: a URL ending in /clips/b.mp4 gives b.mp4, and
        // a string without a slash is used whole since lastIndexOf gives -1.
        XinydUtils.logE("videoName ---> " + videoName);
        // Looks in the same local "video" folder the upload writes to.
        File videoFile = XinydFileUtils.getLocalFile(null, "video", videoName);
        if (videoFile.exists()){
            // A found file replaces the URL with its absolute path, which VideoActivity then opens
            // as a file path unless the path itself contains "http".
            videoUrl = videoFile.getAbsolutePath();
        }
        XinydUtils.logE("videoUrl: " + videoUrl);
        Intent intent = new Intent(Constant.activity, VideoActivity.class);
        // VideoActivity reads this "url" extra in onCreate.
        intent.putExtra("url",videoUrl);
        Constant.activity.startActivity(intent);
    }
}
