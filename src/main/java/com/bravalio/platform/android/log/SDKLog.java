/*
 * Appends timestamped, level-tagged lines to a per-game, per-device text file in a log folder
 * under the app's external Downloads directory. The file is trimmed from the front once it grows
 * past 1 MiB, and it is uploaded when the server permits. writeTOFile creates the folder and file
 * on first use and appends afterwards. uploadLog asks the platform on a background thread and
 * posts the file only when the answer's error_code is 0. Both read Constant.activity for the
 * storage path.
 */
package com.bravalio.platform.android.log;

import android.os.Environment;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class SDKLog {

    public class LogLevel {
        public static final String LOG_LOGIN = "SDK_LOGIN_LOG";
        public static final String LOG_PURCHASE = "SDK_PURCHASE_LOG";
        public static final String LOG_NETWORK = "SDK_NETWORK_LOG";
    }

    private static final long FILE_MAX_SIZE = 1 * 1024 * 1024;

    /**
     * Built once, when the class initialises, from Constant.gameID and Constant.deviceID, so
     * values assigned to those later do not change the file name.
     */
    private static String fileName = "log_" + Constant.gameID + "_" + Constant.deviceID + ".txt";

    public static void writeTOFile(String logStr, String level) {
        // A null or empty message or level writes nothing.
        if (TextUtils.isEmpty(logStr) || TextUtils.isEmpty(level)) return;

        // title
        String titleStr = level + " ----- " + logStr + "\n";


        // contents
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = formatter.format(new Date(System.currentTimeMillis()));
        // Each entry reads "<yyyy-MM-dd HH:mm:ss> ----- <level> ----- <message>" followed by a
        // newline.
        String content = date + " ----- " + titleStr;

        // create file
        String logDir = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/log";

        // create dir
        File dirFile = new File(logDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        String filePath = logDir + "/" + fileName;
        File file = new File(filePath);
        // A new file is written without append and skips the size check; an existing file is
        // appended to and then trimmed if needed.
        if (!file.exists()) {
            // new file
            try {
                if (file.createNewFile()) {
                    XinydFileUtils.writeContentToFile(file, content, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            XinydFileUtils.writeContentToFile(file, content, true);
            checkFileSize(file);
        }
    }

    public static void uploadLog() {
        String logPath = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/log/";
        String filePath = logPath + fileName;
        String url = Constant.platformURL + "home_api/upload_sdk_logs";

        File logFile = new File(filePath);
        // With no log file there is nothing to send, so the server is not even asked.
        if (!logFile.exists())  return;

        isAllowedUpload(new onAllowedUploadListener() {
            @Override
            public void onAllowed() {
                // This runs on the worker thread started by isAllowedUpload, so the upload stays
                // off the UI thread.
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "sdk");

                try {
                    XinydFileUtils.uploadFile(url, logFile, map, "log_file");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void isAllowedUpload(onAllowedUploadListener onAllowedUploadListener) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    HashMap<String, String> params = new HashMap<>();

                    String resp = XinydNetwork.makeRequest(Constant.platformURL, params, "is_upload_for_logs");
                    XinydUtils.logE("is_upload_for_logs: " + resp);
                    JSONObject jObject = new JSONObject(resp);

                    // A missing error_code defaults to -1 and counts as refused; unparseable
                    // responses land in the catch and are only printed.
                    int error_code = jObject.optInt("error_code", -1);
                    if (error_code == 0) {
                        onAllowedUploadListener.onAllowed();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private static void checkFileSize(File logFile) {

        long length = logFile.length();
        // Files at or under FILE_MAX_SIZE are left as they are.
        if (length <= FILE_MAX_SIZE)  return;

        String content = XinydFileUtils.readContentFromFile(logFile);
        int length2 = content.length();
        // deleteRate estimates bytes per character, truncated to an int. Example: 1,200,000 bytes
        // holding 600,000 characters gives a rate of 2. The start index is then (1,200,000 −
        // 1,048,576) / 2 + 1 = 75,713, so the characters from 75,713 onward are kept.
        int deleteRate = (int) (length / length2);
        int deleteStartIndex = (int) ((length - FILE_MAX_SIZE) / deleteRate) + 1;
        String newContent = content.substring(deleteStartIndex, length2);
        // The old file is deleted and recreated, then the kept tail is written without append.
        logFile.delete();
        // keep the newest part of the log
        try {
            if (logFile.createNewFile()) {
                XinydFileUtils.writeContentToFile(logFile, newContent, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * onAllowed is called on the background thread that checked permission, not on the UI thread.
     */
    public interface onAllowedUploadListener {
        void onAllowed();
    }

}
