/*
 * Loads pictures from resources, files and byte arrays, reads a file's EXIF rotation, turns a file
 * or content URI into a path, rotates bitmaps and writes them as PNG. A typical chain is
 * getRealFilePath for a picked URI, then readPictureDegree on that path, then rotaingImageView
 * with the angle so the picture stands upright. getDrawable and getRealFilePath go through
 * Constant.activity, so it must be set first. Every method is static and keeps no state.
 */
package com.bravalio.platform.android.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.bravalio.platform.android.Constant;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Pictures: drawables by name, picture files, EXIF angles, rotation and saving.
 */
public class XinydPictureUtils {

    /** The drawable of that name in Constant.resPackageName. */
    public static Drawable getDrawableFromResource(Context context, String name) {
        // getIdentifier gives 0 for an unknown name, and getDrawable then throws
        // Resources.NotFoundException rather than returning null.
        int id = context.getResources().getIdentifier(name, "drawable", Constant.resPackageName);
        return context.getResources().getDrawable(id);
    }

    /** A picture file as a Drawable, null when absent. */
    public static Drawable getDrawable(String folder, String fileName) {
        File file = new File(folder, fileName);
        if (!file.exists()) return null;
        // decodeFile gives null for a file that is not a picture, so a missing file and an
        // unreadable one both end as null.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        return bitmap == null ? null : new BitmapDrawable(Constant.activity.getResources(), bitmap);
    }

    public static Bitmap getBitmapFromByte(byte[] bytes, BitmapFactory.Options options) {
        if (bytes == null) return null;
        // options may be null, and an array that cannot be decoded gives null.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /** The EXIF orientation of the picture file in degrees, 0 when there is none. */
    public static int readPictureDegree(String path) {
        if (path == null) return 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to angles; mirrored orientations and a missing
            // tag all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** The file path behind a file: or content: URI, null when there is none. */
    public static String getRealFilePath(Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        // A URI without a scheme is taken as a bare path.
        if (scheme == null || "file".equals(scheme)) return uri.getPath();
        if (!"content".equals(scheme)) return null;
        String path = null;
        Cursor cursor = Constant.activity.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                // A provider that has no DATA column, or an empty result, leaves the path null.
                if (index > -1) path = cursor.getString(index);
            }
            cursor.close();
        }
        return path;
    }

    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        // An angle of 0 hands back the same instance, not a copy.
        if (bitmap == null || degree == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The result is a new bitmap. At 90 or 270 degrees its sides swap, so 400 x 300 becomes
        // 300 x 400; true asks for filtering while scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Saves the bitmap as a PNG. */
    public static void saveBitmapToLocal(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; a failure is only printed, and
            // the try closes the stream either way.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
