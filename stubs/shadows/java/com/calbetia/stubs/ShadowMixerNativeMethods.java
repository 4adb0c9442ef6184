package com.calbetia.stubs;

import android.graphics.Bitmap;

import com.ndk.MixerNativeMethods;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native renderer "textcam" behind com.ndk.MixerNativeMethods (not rebuilt
 * here). Keeps the effect values it is given; appRender writes the last uploaded texture's
 * pixels in GL read-back order (bottom row first) with no effect applied. The other calls are
 * the no-ops Robolectric makes of native methods.
 */
@Implements(MixerNativeMethods.class)
public class ShadowMixerNativeMethods {

    public static int smooth, bright, contrast, saturation;
    public static boolean effectImageSave;

    @Implementation
    protected static void appRender(int[] pixels) {
        Bitmap texture = ShadowGLUtilsUpload.texture;
        int w = texture.getWidth();
        int h = texture.getHeight();
        for (int y = 0; y < h; y++) {
            texture.getPixels(pixels, (h - 1 - y) * w, w, 0, y, w, 1);
        }
    }

    @Implementation
    protected static void setSmooth(int value) {
        smooth = value;
    }

    @Implementation
    protected static void setBright(int value) {
        bright = value;
    }

    @Implementation
    protected static void setContrast(int value) {
        contrast = value;
    }

    @Implementation
    protected static void setSaturation(int value) {
        saturation = value;
    }

    @Implementation
    protected static void effectImageSave(boolean save) {
        effectImageSave = save;
    }
}
