// Stand-in for com.centerm.smartpos.util.LogUtil of the Centerm SmartPOS device SDK: a logging helper.
package com.centerm.smartpos.util;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "SmartPos";

    private LogUtil() {
    }

    public static void print(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
