/*
 * Runs a flood fill off the UI thread as an AsyncTask: onPreExecute shows a non-cancelable
 * progress dialog, doInBackground produces the filled bitmap from the colour at the touched
 * position, and onPostExecute hands the result to the listener on the UI thread before closing the
 * dialog. The listener is read only in onPostExecute.
 */
package com.prirara.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;

import com.calbetia.background.changer.R;
import com.utils.Debug;

public class MyFillingTask extends AsyncTask<Void, Void, Bitmap> {
    ProgressDialog pdialog;
    Activity activity;
    int source, target, tollerance;
    Bitmap bmp;
    Point position;
    String TAG="MyFillingTask";
    FloodFilledImageLisner lisner;
    /**
     * tollerance is passed through to FloodFill as a per-channel range on the 0 to 255 scale,
     * clamped there at both ends.
     */
    public MyFillingTask(Activity context,Bitmap b,Point position,int src,int target,int tollerance) {
        this.source=src;
        this.target=target;
        this.activity=context;
        pdialog=new ProgressDialog(context);
        this.bmp=b;
        this.position=position;
        this.tollerance=tollerance;
    }
    public void setLisner(FloodFilledImageLisner lisner)
    {
        this.lisner=lisner;
    }

    @Override
    protected void onPreExecute() {
        pdialog.setCancelable(false);
        pdialog.setTitle(activity.getString(R.string.filling_dialog_title));
        pdialog.setMessage(activity.getString(R.string.filling_dialog_message));
        pdialog.show();
        super.onPreExecute();
    }

    @Override
    protected synchronized Bitmap doInBackground(Void... params) {
        FloodFill fill=new FloodFill();
        // The source colour comes from the pixel at position, not from the src argument. getPixel
        // throws if position lies outside the bitmap.
        int srcColor=bmp.getPixel(position.x,position.y);
        // bmp is replaced by the result, which is a new bitmap unless the touched pixel already
        // has the target colour, in which case it is the original.
        bmp=fill.floodFill_array(bmp,position,srcColor,target,tollerance);
        Debug.showLogWithCustomTag(TAG, "called back");
        return bmp;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Without a listener the result is dropped, but the dialog is still dismissed.
        if(lisner!=null)
        {
            lisner.getFilledImage(bitmap);
        }
        pdialog.dismiss();
    }

}
