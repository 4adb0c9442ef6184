package com.calbetia.stubs;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;

/**
 * Stands in for the device's media scanner behind android.provider.MediaStore, which Robolectric
 * lacks: scanFile gives the file a content URI of the media store, content://media followed by
 * the file's path. Below target SDK 30 Android turns a file:// EXTRA_OUTPUT into such a URI.
 */
@Implements(MediaStore.class)
public class ShadowMediaScanner extends ShadowMediaStore {

    @Implementation
    protected static Uri scanFile(ContentResolver resolver, File file) {
        return Uri.parse("content://" + MediaStore.AUTHORITY + file.getAbsolutePath());
    }
}
