/*
 * Static helpers that test a string against an allowed-character pattern and report connectivity
 * through NetUtils.
 */
package com.lorrezo.distribution;

import android.content.Context;

import com.lorrezo.distribution.utils.NetUtils;

public class ExampleUtil {
    public static boolean isValidTagAndAlias(String s) {
        return s.matches("[\\p{L}0-9_@!#$&*+=.|]+");
    }

    public static boolean isConnected(Context context) {
        return NetUtils.isNetworkConnected(context);
    }
}
