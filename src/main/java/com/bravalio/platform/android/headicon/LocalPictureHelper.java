/*
 * Gets images from the camera or the gallery and turns them into a cropped head icon or a chat
 * image. Each public entry point stores its sizes and listener in static fields, then starts an
 * external activity with a request code. The codes are 1004 for camera, 1005 for the head-icon
 * gallery and 1006 for the chat gallery. The host must forward the result to onActivityResult,
 * which reads the bytes through the ContentResolver. Head-icon images are rotated to their capture
 * angle and passed to PhotoClipWindow with the stored sizes and listener. Chat images go to
 * GameChatImageWindow or, for one game id, are written to a PNG by saveBitmapToLocal.
 */
package com.bravalio.platform.android.headicon;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.uploadImgToGM.GameChatImageWindow;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 本地图片处理类
 */

public class LocalPictureHelper {
    /**
     * Sizes from the last pickupGalleryToClip or takePhotoToClip call, handed unchanged to
     * PhotoClipWindow once the image arrives.
     */
    private static int[] headIconSizes;

    /**
     * Shared by the camera and gallery head-icon flows, so a second request replaces the first
     * listener before the first result returns.
     */
    private static XinydInterface.onGetHeadIconListener mOnGetHeadIconListener;
    /**
     * Receives both the album failure callbacks and the success or failure of saveBitmapToLocal.
     */
    private static XinydInterface.onSelectChatImageListener mOnSelectChatImageListener;

    public static void pickupGalleryToClip(int[] sizes, XinydInterface.onGetHeadIconListener listener){
        headIconSizes = sizes;
        mOnGetHeadIconListener = listener;

        // The listener is stored before this check, so passing null clears the previous listener
        // and starts nothing.
        if(mOnGetHeadIconListener == null){
            return;
        }

        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setDataAndType limits the picker to images in shared external storage.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");

        Constant.activity.startActivityForResult(intent, 1005);
    }

    public static boolean requestCameraPermissions() {
        // Below Android 10 the WRITE_EXTERNAL_STORAGE grant is also checked; from Android 10 on
        // only CAMERA is checked. Nothing is requested here, only checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!XinydPermission.selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return false;
            }
        }

        return XinydPermission.selfPermissionGranted(Manifest.permission.CAMERA);
    }

    public static void takePhotoToClip(int[] sizes, XinydInterface.onGetHeadIconListener listener) {
        headIconSizes = sizes;
        mOnGetHeadIconListener = listener;

        if(mOnGetHeadIconListener == null){
            return;
        }

        // If storage is not mounted or the permission check fails, no camera is launched and the
        // listener gets onNoSDCard instead.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) && requestCameraPermissions()) {

            // The camera writes to a fixed temp.png in the app's Pictures/temp folder, and
            // onActivityResult rebuilds the same path, so each new photo overwrites the last one.
            File dirFile = new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) , "/temp/");
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            File file = new File(dirFile, "temp.png");
            XinydUtils.logE("take photo path: " + file.getAbsolutePath());

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri authority = FileProvider.getUriForFile(Constant.activity,
                        Constant.packageName + ".fileprovider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, authority);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            Constant.activity.startActivityForResult(intent, 1004);
        } else {
            mOnGetHeadIconListener.onNoSDCard();
        }
    }

    public static void getImageFromAlbum(XinydInterface.onSelectChatImageListener listener) {
        mOnSelectChatImageListener = listener;

        if(mOnSelectChatImageListener == null){
            return;
        }

        // ACTION_GET_CONTENT lets any content source supply the image, unlike the ACTION_PICK used
        // for head icons.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        Constant.activity.startActivityForResult(intent, 1006);
    }

    //获取图片
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap;
        // The three request codes are checked independently. A non-OK result or an unknown code
        // matches none of them and triggers no callback.
        ContentResolver resolver = Constant.activity.getContentResolver();

        //拍照成功
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            // The photo is read back from the path takePhotoToClip chose rather than from the
            // returned intent. If that file is absent, no callback is made.
            File file = new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/temp/temp.png");
            if(file.exists()){
                Uri uri = Uri.fromFile(file);
                handleBitmapByUri(resolver, uri);
            }
        }

        //从相册选择图片
        if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                if(mOnGetHeadIconListener != null){
                    mOnGetHeadIconListener.onFailed();
                }
                return;
            }

            Uri clipUri = data.getData();
            handleBitmapByUri(resolver, clipUri);
        }

        //从相册选择游戏聊天图片
        if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                if(mOnSelectChatImageListener != null){
                    mOnSelectChatImageListener.onFailed();
                }
                return;
            }  else{
                Uri clipUri = data.getData();
                try {
                    InputStream imgIs = resolver.openInputStream(clipUri);
                    byte[] bytes = XinydUtils.readStream(imgIs);
                    bitmap = XinydPictureUtils.getBitmapFromByte(bytes, null);
                    // For game id 115 the image is saved to a file and its path is reported. Every
                    // other game opens GameChatImageWindow with the bitmap and its byte count.
                    if(Constant.gameID == 115){
                        saveBitmapToLocal(bitmap);
                    }else{
                        new GameChatImageWindow(Constant.activity, bitmap, bytes.length).showWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(mOnSelectChatImageListener != null){
                        mOnSelectChatImageListener.onFailed();
                    }
                }
            }
        }

    }

    //读取图片，按拍摄角度旋转后打开裁剪窗口
    private static void handleBitmapByUri(ContentResolver resolver, Uri clipUri) {
        try {
            InputStream imgIs = resolver.openInputStream(clipUri);
            byte[] bytes = XinydUtils.readStream(imgIs);
            Bitmap bitmap = XinydPictureUtils.getBitmapFromByte(bytes, null);

            // The rotation angle comes from the file path resolved from the URI, and the crop
            // window gets the rotated bitmap rather than the original.
            int degree = XinydPictureUtils.readPictureDegree(XinydPictureUtils.getRealFilePath(clipUri));
            Bitmap rotatedBitmap = XinydPictureUtils.rotaingImageView(degree, bitmap);

            XinydUtils.logE("handleBitmapByUri --> " + bitmap);
            // This method itself reports only failures. On success, the stored sizes and listener
            // are handed over to the crop window.
            new PhotoClipWindow(rotatedBitmap, headIconSizes, mOnGetHeadIconListener);
        } catch (Exception e) {
            e.printStackTrace();
            if(mOnGetHeadIconListener != null){
                mOnGetHeadIconListener.onFailed();
            }
        }
    }

    /** 将bitmap保持到本地  */
    public static void saveBitmapToLocal(Bitmap mBitmap){
        // 首先保存图片
        File dirFile = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // When getExternalFilesDir returns null, the internal files directory is used instead.
        File files = Constant.activity.getFilesDir();
        if(dirFile == null){
            XinydUtils.logE("dirFile: "+dirFile);
            dirFile = files;
        }
        String remotePath = "";
        if(dirFile != null){
            remotePath = dirFile.getAbsolutePath();
        }
        // The path equals the internal files directory only when the fallback was taken. A
        // Pictures subfolder is then created, so /data/.../files becomes /data/.../files/Pictures.
        // Otherwise the file goes straight into the external Pictures directory.
        if(files!= null &&  remotePath.equals(files.getAbsolutePath()) ){
            remotePath=remotePath+"/Pictures";
            File appDir = new File(remotePath);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }

            Log.i("TAG","dir path:"+remotePath);
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
                // The file is named upload_<currentTimeMillis>.png, so saves made in different
                // milliseconds never share a name.
                File file = new File( remotePath+ "/upload_" + System.currentTimeMillis() + ".png");
                if (file.exists()) {
                    file.delete();
                }
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                // PNG is lossless, so the quality argument of 100 has no effect.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
                bos.close();
                XinydUtils.logE("file path: "+file.getAbsolutePath());
                if(mOnSelectChatImageListener != null){
                    // Reports the bitmap's pixel width and height and the absolute path of the
                    // file just written.
                    mOnSelectChatImageListener.onSuccess(mBitmap.getWidth(), mBitmap.getHeight(),  file.getAbsolutePath());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(mOnSelectChatImageListener != null){
                    mOnSelectChatImageListener.onFailed();
                }
            }
        } else {
            Log.i("TAG","dir path:"+remotePath);
            // An empty path means both directories were null, which is reported as onFailed.
            if(!TextUtils.isEmpty(remotePath)){
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;
                try {
                    File file = new File( remotePath+ "/upload_" + System.currentTimeMillis() + ".png");
                    if (file.exists()) {
                        file.delete();
                    }
                    fos = new FileOutputStream(file);
                    bos = new BufferedOutputStream(fos);
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bos.flush();
                    bos.close();
                    XinydUtils.logE("file path: "+file.getAbsolutePath());
                    if(mOnSelectChatImageListener != null){
                        mOnSelectChatImageListener.onSuccess(mBitmap.getWidth(), mBitmap.getHeight(), file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(mOnSelectChatImageListener != null){
                        mOnSelectChatImageListener.onFailed();
                    }
                }
            }else {
                if(mOnSelectChatImageListener != null){
                    mOnSelectChatImageListener.onFailed();
                }
            }
        }

    }


}
