package com.utils;

import android.graphics.Bitmap;

public class ImageSize {

    /**
     * Scales the bitmap to fit the window, keeping its aspect ratio. For example, 600x400 in a
     * 1080x1920 window becomes 1080x720.
     */
    public static Bitmap changeBitmapSize(Bitmap bitmap) {
        float scale = Math.min((float) LayoutUtils.getWindowWidth() / bitmap.getWidth(),
                (float) LayoutUtils.getWindowHeight() / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
