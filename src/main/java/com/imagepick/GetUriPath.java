package com.imagepick;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class GetUriPath {

    /**
     * The file path from the URI's DATA column. Throws when the URI has none, so callers fall
     * back to decoding its stream.
     */
    public static String getRealPathFromURI(Activity activity, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            throw new IllegalArgumentException("No file path for " + uri);
        }
        try {
            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (!cursor.moveToFirst()) {
                throw new IllegalArgumentException("No file path for " + uri);
            }
            return cursor.getString(index);
        } finally {
            cursor.close();
        }
    }
}
