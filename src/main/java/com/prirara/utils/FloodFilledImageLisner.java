package com.prirara.utils;

import android.graphics.Bitmap;

/**
 * Gets the filled bitmap once MyFillingTask is done.
 */
public interface FloodFilledImageLisner {
    void getFilledImage(Bitmap bitmap);
}
