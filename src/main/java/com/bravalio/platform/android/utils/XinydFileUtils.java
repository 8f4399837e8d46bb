/*
 * File helpers of the SDK, working under two roots. getLocalFile works under the app's external
 * files folder and creates folders as needed; the article cache uses the internal files folder.
 * Reads and writes use UTF-8, and they print and swallow errors, so a failed read gives empty
 * text. uploadFile builds a multipart/form-data body by hand: one part per param, then the file
 * streamed in 8 KB chunks, then the closing boundary. It returns the body of the answer, including
 * the body of an error answer.
 */
package com.bravalio.platform.android.utils;

import com.bravalio.platform.android.Constant;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Local files of the SDK: its folders under the app's external files folder, plain text files,
 * the help-article cache, and multipart uploads.
 */
public class XinydFileUtils {

    /**
     * The file name in folder under root; root null is the app's external files folder. The
     * folder is made when missing.
     */
    public static File getLocalFile(String root, String folder, String name) {
        // A non-null root is used as the path it names, exactly as given.
        File base = root == null ? Constant.activity.getExternalFilesDir(null) : new File(root);
        File dir = new File(base, folder);
        if (!dir.exists()) {
            // mkdirs also creates every missing parent folder.
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    /** The whole file as UTF-8 text, "" when it cannot be read. */
    public static String readContentFromFile(File file) {
        try {
            // Any failure, such as a missing file, ends in the catch below.
            return new String(XinydUtils.readStream(new FileInputStream(file)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void writeContentToFile(File file, String content, boolean append) {
        // append false replaces the file and true adds to its end; the stream closes in both
        // cases.
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String uploadFile(String url, File file, Map<String, String> params, String field) throws IOException {
        // Uses a generic binary content type for the file part.
        return uploadFile(url, file, params, field, "application/octet-stream");
    }

    /** Posts the params and the file as multipart/form-data and returns the answer's body. */
    public static String uploadFile(String url, File file, Map<String, String> params, String field, String contentType) throws IOException {
        // The time-based boundary must not appear inside any part, because nothing here escapes
        // it.
        String boundary = "----XinydBoundary" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        // The 60-second read timeout gives the server time to answer after a large upload.
        conn.setReadTimeout(60000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each part is "--", the boundary, a header, a blank line, the value and CRLF.
                    // For example, the param a=1 gives a part naming "a" whose value line is 1.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            // The file part names its field, the file's own name and the content type, then a
            // blank line before the bytes.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes("UTF-8"));
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                // read returns -1 at the end of the file, and only the len bytes actually read are
                // written.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            // The leading CRLF ends the file content, and the trailing "--" marks the last
            // boundary.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        // getResponseCode sends the request. Codes of 400 and above read the error stream, so the
        // server's error body is returned instead of thrown.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        try {
            // getErrorStream can be null when the answer has no body, which gives empty text.
            return in == null ? "" : new String(XinydUtils.readStream(in), "UTF-8");
        } finally {
            // The connection is disconnected even when reading the answer fails.
            conn.disconnect();
        }
    }

    public static boolean canFindArticleInLocal(String name) {
        // The article cache lives in the internal getFilesDir, unlike the external folder of
        // getLocalFile; name is a plain file name there.
        return new File(Constant.activity.getFilesDir(), name).exists();
    }

    public static String getContentFromFiles(String name) {
        return readContentFromFile(new File(Constant.activity.getFilesDir(), name));
    }

    public static void cacheDocumentContent(String name, String content) {
        // With append false, each cache write replaces the old content.
        writeContentToFile(new File(Constant.activity.getFilesDir(), name), content, false);
    }
}
