package com.bravalio.platform.android.videocompressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the video transcoding library (VideoCompress). It does no transcoding: it copies
 * the source file to the destination on a background thread and reports start, progress and
 * success, or failure when the source cannot be read or the destination written.
 */
public class VideoCompress {

    public interface CompressListener {
        void onStart();
        void onSuccess();
        void onFail();
        void onProgress(float percent);
    }

    public static void compressVideoLow(final String srcPath, final String destPath, final CompressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                File src = new File(srcPath == null ? "" : srcPath);
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
                    long total = Math.max(src.length(), 1);
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        listener.onProgress(done * 100f / total);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFail();
                    return;
                }
                listener.onSuccess();
            }
        }).start();
    }
}
