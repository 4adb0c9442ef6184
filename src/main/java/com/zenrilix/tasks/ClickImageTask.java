/*
 * Captures a CustomImageView as a bitmap, then either saves it as a PNG or writes it to the
 * temporary folder and passes the written path to SaveImage.commonShareImage. A blocking progress
 * dialog spans the whole task. The capture and the write run in a Runnable that doInBackground
 * posts to the UI thread. The fields bmp and saveFailed, plus the static SaveImage.imagePath,
 * carry the result to onPostExecute.
 */
package com.zenrilix.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.quarevex.SaveFragment;
import com.calbetia.background.changer.R;
import com.utils.BitmapUtils;
import com.utils.CustomImageView;
import com.utils.SaveImage;
import com.utils.StaticUtils;

import java.io.IOException;

public class ClickImageTask extends AsyncTask<Void, Void, Void> {
    /**
     * Static, so every instance reads the value given to the most recently constructed task.
     */
    static boolean isShare = false;
    Activity activity;
    Bitmap bmp;
    String dialogMessage;
    CustomImageView customView;
    String manufacturer;
    ProgressDialog pDialog;
    String model;
    SaveFragment saveFragment;
    /**
     * Set only when the save branch throws; the share branch leaves it false.
     */
    boolean saveFailed;

    public ClickImageTask(Activity activity, SaveFragment saveFragment, String manufacturer, String model, CustomImageView customView, boolean isShare, String dialogMessage) {
        this.activity = activity;
        this.saveFragment = saveFragment;
        this.manufacturer = manufacturer;
        this.model = model;
        this.customView = customView;
        ClickImageTask.isShare = isShare;
        this.pDialog = new ProgressDialog(activity);
        this.pDialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch closes the dialog, so it stays up until onPostExecute
        // dismisses it.
        this.pDialog.setCancelable(false);
        this.dialogMessage = dialogMessage;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pDialog.setMessage(dialogMessage);
                pDialog.show();
            }
        });
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The view has to be captured on the UI thread.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bmp = BitmapUtils.takeScreenShot(customView, manufacturer, model, customView.getWidth(), customView.getHeight());
                if (!isShare) {
                    try {
                        // A save goes to a folder named after the app, and a share goes to the
                        // temporary folder. A failed save shows no 'image saved' toast.
                        SaveImage.saveInGalleryImage(activity, bmp, activity.getString(R.string.file_name), activity.getString(com.karumi.dexter.R.string.app_name), "png", Bitmap.CompressFormat.PNG, 100, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        saveFailed = true;
                    }
                } else {
                    try {
                        SaveImage.saveInGalleryImage(activity, bmp, activity.getString(R.string.file_name), StaticUtils.appTempFolder, "png", Bitmap.CompressFormat.PNG, 100, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // This returns once the Runnable is posted; the Runnable is queued on the main thread
        // ahead of the result, so capture and write finish before onPostExecute runs.
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pDialog.dismiss();
                if (!isShare) {
                    if (!saveFailed) {
                        saveFragment.showToast(activity.getString(R.string.save_image));
                    }
                } else {
                    // The subject is the mail_subject string plus the app name in single quotes;
                    // the message is the awsome_app string, " - ", StaticUtils.appLink and the
                    // package name.
                    SaveImage.commonShareImage(activity, SaveImage.imagePath, activity.getString(R.string.mail_subject) + " '" + activity.getString(com.karumi.dexter.R.string.app_name) + "'", activity.getString(R.string.awsome_app) + " - " + StaticUtils.appLink + activity.getPackageName());
                }
            }
        });
    }
}
