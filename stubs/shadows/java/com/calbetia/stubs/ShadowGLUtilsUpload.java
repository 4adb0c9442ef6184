package com.calbetia.stubs;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the texture upload of android.opengl.GLUtils (a no-op without GL): keeps a copy
 * of the last bitmap given to texImage2D, the texture a renderer then samples.
 */
@Implements(GLUtils.class)
public class ShadowGLUtilsUpload {

    public static Bitmap texture;

    @Implementation
    protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        texture = bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
