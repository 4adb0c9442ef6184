/*
 * Bitmap helpers that decode images from resources, files, byte arrays, assets and file
 * descriptors, mostly scaled down through one shared inSampleSize calculation, plus transforms
 * such as resize, rotate, flip, scale and view capture. The two-pass decoders read only the bounds
 * first, compute a sample size from them, then decode for real with the same Options object. Every
 * method is static and keeps no state between calls.
 */
package com.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ThumbnailUtils;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    public static Bitmap getImageThumbnail(Bitmap sourceBitmap, int width,
                                           int height) {
        return ThumbnailUtils.extractThumbnail(sourceBitmap, width, height);
    }

    public static Bitmap getImageThumbnail(Bitmap sourceBitmap, int dimension) {
        return getImageThumbnail(sourceBitmap, dimension, dimension);
    }

    public static Bitmap processBitmap(Context context, int resId, int reqWidth,
                                       int reqHeight) {
        return decodeSampledBitmapFromResource(context, resId, reqWidth,
                reqHeight);
    }

    public static Bitmap processBitmap(Object resId) {
        // parseInt throws NumberFormatException when the value's string form is not an integer.
        int id = Integer.parseInt(String.valueOf(resId));
        return processBitmap(id);
    }

    public static Bitmap decodeSampledBitmapFromResource(Context context, int resId,
                                                         int reqWidth, int reqHeight) {
        final Resources res = context.getResources();
        final Options options = new Options();
        // With inJustDecodeBounds set, the decode returns no bitmap but fills outWidth and
        // outHeight, which calculateInSampleSize reads.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // Must be cleared, or the second decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);

    }


    public static Bitmap decodeSampledBitmapFromFile(String pathFile, int reqWidth,
                                                     int reqHeight) {
        final Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathFile, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathFile, options);

    }


    public static Bitmap decodeSampledBitmapFromFile(String pathFile) {
        final Options options = new Options();

        // Single pass: the file is decoded at full size first and decoded again with a sample size
        // only if either side is at least 100 pixels; if the file can't be decoded, mBit is null
        // and the size check throws.
        Bitmap mBit = BitmapFactory.decodeFile(pathFile, options);
        if (mBit.getWidth() >= 100 || mBit.getHeight() >= 100) {
            // The full decode has filled outWidth and outHeight, so the sample size is worked out
            // from the real size against 256x256.
            options.inSampleSize = calculateInSampleSize(options, 256,
                    256);

            options.inJustDecodeBounds = false;
            mBit = BitmapFactory.decodeFile(pathFile, options);
        }
        return mBit;

    }

    public static Bitmap decodeSampledBitmapFromBytes(byte[] imageData) {
        final Options options = new Options();

        Bitmap bit = BitmapFactory.decodeByteArray(imageData, 0,
                imageData.length, options);
        // Same pattern as the file version, but resampling starts at 1024 pixels on either side
        // instead of 100.
        if (bit.getWidth() >= 1024 || bit.getHeight() >= 1024) {
            options.inSampleSize = calculateInSampleSize(options, 256,
                    256);

            options.inJustDecodeBounds = false;


            bit = BitmapFactory.decodeByteArray(imageData, 0,
                    imageData.length, options);
        }
        return bit;
    }


    public static Bitmap decodeSampledBitmapFromAssets(Context context,
                                                       String assetPath, int reqWidth, int reqHeight, boolean original) throws IOException {
        final Options options = new Options();
        // Decodes at full size; reqWidth and reqHeight apply only when original is false, through
        // resizeBitmap.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = false;
        options.inMutable = false;

        InputStream stream = context.getAssets().open(assetPath);
        Bitmap bit = BitmapFactory.decodeStream(stream, null, options);
        stream.close();
        if (!original) {
            bit = resizeBitmap(bit, reqWidth, reqHeight);

        }


        return bit;
    }

    public static Bitmap resizeBitmap(Bitmap source, int width, int height) {
        Matrix m = new Matrix();

// Scale it by the supplied scaleFactor
        float sX = width / (float) source.getWidth();
        // Separate x and y factors ignore the aspect ratio: for example, 400x200 to 200x200 gives
        // 0.5 and 1.0, squeezing the image horizontally.
        float sY = height / (float) source.getHeight();
        m.postScale(sX, sY);

        // filter is false, so the scaled pixels are not smoothed.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), m, false);
    }

    public static Bitmap decodeSampledBitmapFromDescriptor(
            FileDescriptor fileDescriptor, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null,
                options);
    }

    /**
     * Takes the smaller of the rounded height and width ratios, then raises it until the sampled
     * pixel count is at most twice the requested area. Example: 4000x3000 for 500x500 gives ratios
     * 8 and 6, so 6; 12000000/36 = 333333, within the 500000 cap, so the result is 6.
     */
    private static int calculateInSampleSize(Options op, int reqWidth,
                                             int reqHeight) {
        int height = op.outHeight;
        int width = op.outWidth;
        int inSampleSize = 1;
        // Returns 1 when both sides already fit the request.
        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height
                    / (float) (reqHeight));
            final int widthRatio = Math.round((float) width
                    / (float) (reqWidth));

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            final float totalPixels = width * height;

            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                ++inSampleSize;
            }
        }
        return inSampleSize;
    }

    public static Bitmap bitmapFromAssetFolder(Context context, String folder,
                                               String files) {
        InputStream is = null;
        // If the open fails, only the stack trace is printed and is stays null.
        try {
            is = context.getAssets().open(folder + "/" + files);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = BitmapFactory.decodeStream(is);
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    public static byte[] convertBitmapToByteArray(Bitmap image) {

        byte[] byteIm = null;
        if (image == null)
            return null;

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 0 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
            byteIm = byteArrayOutputStream.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteIm;
    }

    public static Bitmap rotateBitmap(Bitmap source, float angle) {

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        // With a rotation matrix the output takes the rotated bounds, so any angle that is not a
        // multiple of 90 gives a larger bitmap.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }

    private static Bitmap takeshot(View v) {
        v.setDrawingCacheEnabled(true);
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The cache bitmap is copied before the cache is turned off, so the result does not depend
        // on it.
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return b;
    }

    private static Bitmap takeShotOfView(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Lays the view out at the given size before drawing, which changes its current bounds.
        view.layout(0, 0, width, height);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap takeScreenShot(View view, String manufacturer, String model, int width, int height) {

        // The canvas path runs only for this exact model and manufacturer pair; every other device
        // uses the drawing cache, and width and height are then ignored.
        return model.equals("GT-N7000") && (manufacturer.equals("samsung")) ? takeShotOfView(
                view, width, height) : takeshot(view);
    }

    public static Bitmap scaleBitmapHeight(Bitmap bitmap, int newHeight) {
        // Keeps the aspect ratio: an 800x600 bitmap scaled to height 300 gets width (int)(300 *
        // 1.333) = 400.
        return Bitmap.createScaledBitmap(bitmap, (int) (newHeight * ((float) bitmap.getWidth() / (float) bitmap.getHeight())), newHeight, false);

    }

    public static Bitmap scaleBitmapWidth(Bitmap bitmap, int newWidth) {
        // Keeps the aspect ratio: an 800x600 bitmap scaled to width 400 gets height (int)(400 *
        // 0.75) = 300.
        return Bitmap.createScaledBitmap(bitmap, newWidth, (int) (newWidth * ((float) bitmap.getHeight() / (float) bitmap.getWidth())), false);

    }

    public static Bitmap getCircleBitmap(int diameter, int height, int color) {
        Bitmap output = Bitmap.createBitmap(diameter, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The circle is centred with radius diameter/2 on a transparent background, so a height
        // larger than the diameter leaves empty bands above and below it.
        canvas.drawCircle(diameter / 2, height / 2, diameter / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        return output;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float newWidth, float newHeight) {
        Bitmap outputBitmap = Bitmap.createBitmap((int) newWidth, (int) newHeight, Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        Matrix m = new Matrix();
        // newWidth and newHeight are floats, so the factors use float division: 200 to 300 gives
        // 1.5.
        m.setScale(newWidth / bitmap.getWidth(), newHeight / bitmap.getHeight());
        canvas.drawBitmap(bitmap, m, new Paint());
        return outputBitmap;
    }



    public static Bitmap flip(Bitmap src, int flag) {
        Matrix matrix = new Matrix();

        // Flag 1 mirrors top to bottom and flag 2 mirrors left to right; any other flag returns
        // null without touching src.
        switch (flag) {
            case 1:
                matrix.preScale(1.0f, -1.0f);
                break;// vertical
            case 2:
                matrix.preScale(-1.0f, 1.0f);
                break;// horizon
            default:
                return null;
        }

        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
