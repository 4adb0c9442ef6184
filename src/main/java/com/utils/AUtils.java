package com.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Rate and share actions of the start screen.
 */
public class AUtils {

    /**
     * Opens this package's store page, or the web page when no store app handles it.
     */
    public static void rate(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(StaticUtils.appLink + activity.getPackageName())));
        }
    }

    public static void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, StaticUtils.appLink + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
