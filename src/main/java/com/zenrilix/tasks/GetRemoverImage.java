/*
 * Writes the bitmap from a DrawingView to the temporary folder as a PNG, then opens SaveActivity
 * with the written path. It follows the same steps as GetCropImage: a blocking progress dialog,
 * the write in doInBackground, then in onPostExecute the dialog's dismissal and the start of the
 * next screen. It writes under the same name, folder and extension as GetCropImage.
 */
package com.zenrilix.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.calbetia.background.changer.R;
import com.calbetia.background.changer.SaveActivity;
import com.utils.Constants;
import com.utils.DrawingView;
import com.utils.SaveImage;
import com.utils.StaticUtils;

import java.io.IOException;

public class GetRemoverImage extends AsyncTask<Void, Void, Void> {
    Activity activity;
    DrawingView drawingView;
    ProgressDialog pDialog;

    public GetRemoverImage(Activity activity, DrawingView drawingView) {
        this.activity = activity;
        this.drawingView = drawingView;
        this.pDialog = new ProgressDialog(activity);
        this.pDialog.setCanceledOnTouchOutside(false);
        // Not cancelable, so the dialog stays until onPostExecute dismisses it.
        this.pDialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pDialog.setMessage(activity.getString(R.string.remove_image_text));
                pDialog.show();
            }
        });
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // drawingView.getBitmap() is read here on the background thread, not on the UI thread.
            SaveImage.saveTemporaryImage(this.activity, this.drawingView.getBitmap(), "crop_image", StaticUtils.appTempFolder, "cpng", Bitmap.CompressFormat.PNG, 100, false);
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing the shared path keeps a path from an earlier write from being handed to
            // SaveActivity.
            SaveImage.imagePath = null;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pDialog.dismiss();
                Intent intent = new Intent(activity, SaveActivity.class);
                // The intent carries SaveImage.imagePath, which a failed write left null.
                intent.putExtra(Constants.crop_image, SaveImage.imagePath);
                activity.startActivity(intent);
            }
        });
    }
}
