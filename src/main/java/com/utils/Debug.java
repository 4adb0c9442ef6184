/*
 * The value overloads append the value to the message and go through the two-string form, so
 * isDebug gates every call.
 */
package com.utils;

import android.util.Log;

/**
 * Logging that StartActivity switches off for the whole app through isDebug.
 */
public class Debug {

    public static boolean isDebug = true;

    public static void showLogWithCustomTag(String tag, String message) {
        if (isDebug) {
            Log.d(tag, message);
        }
    }

    /**
     * The message is still concatenated when logging is off.
     */
    public static void showLogWithCustomTag(String tag, String message, int value) {
        showLogWithCustomTag(tag, message + value);
    }

    public static void showLogWithCustomTag(String tag, String message, String value) {
        showLogWithCustomTag(tag, message + value);
    }
}
