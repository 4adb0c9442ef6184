package com.utils;

/**
 * Request codes for picking pictures and the intent extra keys that hand image paths from one
 * screen to the next.
 */
public class Constants {

    public static final int FROM_GALLERY = 1;
    public static final int FROM_CAMERA = 2;

    public static final String image = "image";
    public static final String crop_image = "crop_image";
}
