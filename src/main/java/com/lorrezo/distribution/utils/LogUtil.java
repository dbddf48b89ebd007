/*
 * Debug and error logging wrappers that forward to android.util.Log only while Constant.DEBUG_MODE
 * is true and drop the message otherwise.
 */
package com.lorrezo.distribution.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        if (Constant.DEBUG_MODE) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (Constant.DEBUG_MODE) {
            Log.e(tag, msg);
        }
    }
}
