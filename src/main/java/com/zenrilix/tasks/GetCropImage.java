/*
 * Turns a freehand outline drawn on a SomeView into a cropped bitmap, writes it to the temporary
 * folder as a PNG, and opens RemoverActivity with the written file's path. The progress dialog
 * shown in onPreExecute blocks input until onPostExecute dismisses it. Crop and write both run off
 * the UI thread in doInBackground. The path reaches onPostExecute only through the static
 * SaveImage.imagePath.
 */
package com.zenrilix.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.freehand.crop.SomeView;
import com.calbetia.background.changer.R;
import com.calbetia.background.changer.RemoverActivity;
import com.utils.Constants;
import com.utils.SaveImage;
import com.utils.StaticUtils;

import java.io.IOException;

public class GetCropImage extends AsyncTask<Void, Void, Void> {
    Activity activity;
    Bitmap backgroundBitmap;
    ProgressDialog pDialog;
    SomeView someView;

    public GetCropImage(Activity activity, SomeView someView, Bitmap backgroundBitmap) {
        this.activity = activity;
        this.someView = someView;
        this.backgroundBitmap = backgroundBitmap;
        this.pDialog = new ProgressDialog(activity);
        this.pDialog.setCanceledOnTouchOutside(false);
        this.pDialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pDialog.setMessage(activity.getString(R.string.cropping_text));
                pDialog.show();
            }
        });
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The crop is computed before the point count is checked, so it runs even when its result
        // is then replaced by the whole background.
        Bitmap cropImage = this.someView.getCropImage(true, this.backgroundBitmap);
        // Without a drawn outline the whole background is used.
        if (this.someView.getPointListSize() <= 0) {
            cropImage = this.backgroundBitmap;
        }
        try {
            // GetRemoverImage uses the same name, folder and extension, and both tasks then hand
            // on SaveImage.imagePath. A failed write leaves no path, so the next activity shows
            // that the image could not be loaded.
            SaveImage.saveTemporaryImage(this.activity, cropImage, "crop_image", StaticUtils.appTempFolder, "cpng", Bitmap.CompressFormat.PNG, 100, false);
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            // Nulling the shared path here keeps an earlier task's path from reaching
            // RemoverActivity.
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
                Intent intent = new Intent(activity, RemoverActivity.class);
                // The extra holds the file path under Constants.crop_image, not the bitmap itself.
                intent.putExtra(Constants.crop_image, SaveImage.imagePath);
                activity.startActivity(intent);
            }
        });
    }
}
