/*
 * Static helpers for OpenGL setup: reporting whether the device supports OpenGL ES 2, storing the
 * default display's size in shared static fields, and printing a pending GL error to standard
 * output. SCREEN_WDTH and SCREEN_HGT stay zero until setScreenDimensions runs.
 */
package com.fenredex.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;
import android.view.Display;
import android.view.WindowManager;

public class SetGlUtils {
    private static Context context;
    public static float SCREEN_WDTH = 0f, SCREEN_HGT = 0f;
    private static boolean isDebug = true;

    public static int getGLSupport(Context context) {

        ActivityManager am = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);

        ConfigurationInfo info = am.getDeviceConfigurationInfo();

        int glesVersion = info.reqGlEsVersion;
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 is ES 2.0, and
        // any higher version also returns 2.
        boolean supportsEs2 = glesVersion >= 0x20000;

        if (supportsEs2) {
            return 2;
        } else {
            return 1;
        }

    }

    public static void setScreenDimensions(Activity context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Pixel sizes of the default display, stored as floats in the static fields.
        SCREEN_WDTH = display.getWidth();
        SCREEN_HGT = display.getHeight();

        if ((SCREEN_WDTH == 0) || (SCREEN_HGT == 0))
            System.out.println("Not assigned values in Screen_wdth, Screen_hgt");
    }


    public static void checkGlError(String glOperation) {
        // glGetError returns one error flag per call, so only one pending error is printed each
        // time.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            System.out.printf("after " + "%s() glError (0x%x)\n", glOperation, error);
        }
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
