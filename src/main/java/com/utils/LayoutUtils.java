package com.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Window size in pixels, read from the display of the activity given to setContext.
 */
public class LayoutUtils {

    private static Activity context;

    public static void setContext(Activity activity) {
        context = activity;
    }

    private static DisplayMetrics getMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getWindowWidth() {
        return getMetrics().widthPixels;
    }

    public static int getWindowHeight() {
        return getMetrics().heightPixels;
    }
}
