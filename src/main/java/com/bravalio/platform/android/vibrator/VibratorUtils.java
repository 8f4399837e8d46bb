package com.bravalio.platform.android.vibrator;

import android.app.Activity;
import android.os.Vibrator;

import com.bravalio.platform.android.Constant;

import org.json.JSONArray;

public class VibratorUtils {

    private static Vibrator vibrator;

    /**是否开启震动,默认开启*/
    private static boolean isOpenVibrator = true;

    /**
     * 开始循环震动
     *
     * @param pattern ---> 震动格式组
     */
    public static void startLoopVibrator(String pattern) {
        // When vibration is turned off, this returns before the vibrator is fetched or the pattern
        // is parsed.
        if (!isOpenVibrator)return;
        try {
            vibrator = (Vibrator) Constant.activity.getSystemService(Activity.VIBRATOR_SERVICE);
            // Bad input, such as non-JSON text or a non-numeric entry, is caught below, so nothing
            // vibrates.
            JSONArray jsonArray = new JSONArray(pattern);
            long[] longs = new long[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                longs[i] = jsonArray.getLong(i);
            }
            // Repeat index 0 loops the whole pattern until cancel. Entries alternate wait and
            // vibrate times, so "[0,200,100]" means 200 ms on, then 100 ms off, repeated.
            vibrator.vibrate(longs, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止循环震动
     */
    public static void cancelLoopVibrator() {
        if (!isOpenVibrator)return;
        // This only cancels the vibrator kept from the last start call. It stays null until one
        // runs.
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * 单次震动
     *
     * @param time ---> 持续的时间毫秒
     */
    public static void startSingleVibrator(long time) {
        if (!isOpenVibrator)return;
        vibrator = (Vibrator) Constant.activity.getSystemService(Activity.VIBRATOR_SERVICE);
        vibrator.vibrate(time);
    }

    /**
     * 开启或关闭震动
     * @param openORClose 1为开启,其他为关闭
     */
    public static void openORCloseVibrator(int openORClose) {
        // Only 1 turns vibration on. Every other value turns it off and stops what is vibrating,
        // since cancelLoopVibrator does nothing while it is off.
        if (openORClose == 1){
            isOpenVibrator = true;
        }else {
            cancelLoopVibrator();
            isOpenVibrator = false;
        }
    }
}
