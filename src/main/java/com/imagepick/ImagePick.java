/*
 * Opens the gallery picker from an activity; the chosen image's URI returns to its
 * onActivityResult under requestCode.
 */
package com.imagepick;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class ImagePick {

    public static void pickFromGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }
}
