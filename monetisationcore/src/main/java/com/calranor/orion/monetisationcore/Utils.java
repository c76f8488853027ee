/*
 * Sends debug and warning messages to the Android log under one shared tag.
 */
package com.calranor.orion.monetisationcore;

import android.util.Log;

public class Utils {
    private static final String TAG = "MonetisationCore";

    public static void Log(String message) {
        Log.d(TAG, message);
    }

    public static void LogWarning(String message) {
        Log.w(TAG, message);
    }
}
