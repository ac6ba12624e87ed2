package com.hw.h5sdk;

import android.util.Log;

/**
 * The SDK's logging, written to android.util.Log under the tag H5SDK unless another tag is given.
 */
public class LogUtil {
    private static final String TAG = "H5SDK";

    public static void print(String msg) {
        Log.i(TAG, msg);
    }

    public static void printWithTag(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        Log.i(tag, msg);
    }
}
