package com.ndk;

/**
 * JNI entry points of the native mixer library "textcam" (loaded by CropActivity). All calls
 * except the effect setters belong on the GL thread.
 */
public class MixerNativeMethods {

    public static native void appInit2(int width, int height);

    public static native void appReshape(int srcTexture, int maskTexture, float imgWidth, float imgHeight, int maskWidth, int maskHeight);

    /**
     * Renders and, after effectImageSave(true), reads the frame back into pixels.
     */
    public static native void appRender(int[] pixels);

    public static native void updateTexture(int srcTexture, int maskTexture);

    public static native void appDeInit();

    public static native void setSmooth(int value);

    public static native void setBright(int value);

    public static native void setContrast(int value);

    public static native void setSaturation(int value);

    public static native void effectImageSave(boolean save);
}
