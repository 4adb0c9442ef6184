package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps into folders of the external storage and shares them. imagePath holds the
 * last file written.
 */
public class SaveImage {

    public static String imagePath;

    /**
     * The folder is made when missing. Returns its path either way.
     */
    public static String getDirectoryPath(Context context, String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getFilePath(Context context, String name, String extension, String folder) {
        return getDirectoryPath(context, folder) + File.separator + name + "." + extension;
    }

    /**
     * With addTime the current time is appended to the name, so an earlier file of the same name
     * is kept.
     */
    public static void saveTemporaryImage(Context context, Bitmap bitmap, String name, String folder,
                                          String extension, Bitmap.CompressFormat format, int quality,
                                          boolean addTime) throws IOException {
        if (addTime) {
            name = name + "_" + System.currentTimeMillis();
        }
        String path = getFilePath(context, name, extension, folder);
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(format, quality, out);
        out.close();
        imagePath = path;
    }

    /**
     * Same as saveTemporaryImage, then the file is handed to the media scanner so the gallery
     * lists it.
     */
    public static void saveInGalleryImage(Context context, Bitmap bitmap, String name, String folder,
                                          String extension, Bitmap.CompressFormat format, int quality,
                                          boolean addTime) throws IOException {
        saveTemporaryImage(context, bitmap, name, folder, extension, format, quality, addTime);
        MediaScannerConnection.scanFile(context, new String[]{imagePath}, null, null);
    }

    public static void commonShareImage(Activity activity, String path, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
