/*
 * GL renderer that hands image work to native code: create initialises the native side with the
 * fragment's width and height, and draw renders into the pixels array once a bitmap is set.
 * Texture setup is queued through runOnDraw and runs at the start of the next draw, on the thread
 * that calls draw, so the Texture objects are built on that thread. Call setFboBitmap before
 * initTexture or updateTexture, since the queued tasks read fboBitmap when they run. getSaveImage
 * then turns pixels into a bitmap, flipped so its rows come out upright.
 */
package com.lannonia;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import com.quarevex.SaveFragment;
import com.gl.utils.Texture;
import com.ndk.MixerNativeMethods;
import com.fenredex.utils.GLRenderer;
import com.utils.BitmapUtils;

import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.Queue;

public class MixerRender extends GLRenderer {

    String TAG = "NativeDemoRender";
    /**
     * Guarded by its own monitor; runOnDraw adds and draw drains under the same lock, so tasks
     * queued from other threads run in the order they were added.
     */
    Queue<Runnable> mRunOnDraw;

    public SurfaceTexture mSurfaceTexture = null;
    SaveFragment context;



    int width, height;
    Bitmap fboBitmap;

    float imgWidth, imgHeight;

    public MixerRender(SaveFragment context) {

        this.context = context;

        mRunOnDraw = new LinkedList<Runnable>();

    }

    @Override
    public void create() {
        // Uses the fragment's width and height, not the surface size later given to resize.
        MixerNativeMethods.appInit2(context.width, context.height);
    }

    @Override
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public synchronized void draw() {
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.poll().run();
            }
        }
        // Without a bitmap nothing is rendered, although the queued tasks above have already run.
        if (fboBitmap == null) {
            return;
        } else {
            // pixels is sized by the queued texture tasks, so it stays null until one of them has
            // run.
            MixerNativeMethods.appRender(pixels);
        }



    }

    public void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

    int[] pixels;
    IntBuffer mGLRgbBuffer;

    public void setFboBitmap(Bitmap fboBitmap) {

        this.fboBitmap = fboBitmap;

    }

    public void initTexture() {
        runOnDraw(new Runnable() {

            @Override
            public void run() {

                // Both textures are built from the same bitmap, so the source and mask handles
                // hold the same image.
                Texture srcTexture = new Texture(fboBitmap, false);
                Texture maskTexture = new Texture(fboBitmap, false);

                imgWidth = fboBitmap.getWidth();
                imgHeight = fboBitmap.getHeight();
                pixels = null;
                // One int per pixel; for example, a 1080x720 bitmap gives 777600 entries.
                pixels = new int[(int) imgWidth * (int) imgHeight];

                // The image size is passed twice, once as the float fields and once as the
                // bitmap's int size.
                MixerNativeMethods.appReshape(srcTexture.getTextureHandle(), maskTexture.getTextureHandle(), imgWidth, imgHeight, fboBitmap.getWidth(), fboBitmap.getHeight());
            }
        });
    }

    public synchronized Bitmap getSaveImage() {

        // Needs a texture task to have run first, so that pixels and the size fields match; rows
        // are read as ARGB_8888, imgWidth pixels each.
        Bitmap finalbitmap = Bitmap.createBitmap(pixels, (int) imgWidth, (int) imgHeight, Bitmap.Config.ARGB_8888);


        // A horizontal flip (flag 2) followed by a 180-degree rotation amounts to a vertical flip
        // of the read-back rows.
        finalbitmap = BitmapUtils.flip(finalbitmap, 2);
        finalbitmap = BitmapUtils.rotateBitmap(finalbitmap, 180);

        return finalbitmap;
    }


    public void updateTexture() {
        runOnDraw(new Runnable() {

            @Override
            public void run() {

                Texture srcTexture = new Texture(fboBitmap, false);
                Texture maskTexture = new Texture(fboBitmap, false);

                imgWidth = fboBitmap.getWidth();
                imgHeight = fboBitmap.getHeight();

                pixels = null;
                pixels = new int[(int) imgWidth * (int) imgHeight];

                // Unlike initTexture, only the texture handles go to native code here, while
                // pixels is resized to the new bitmap.
                MixerNativeMethods.updateTexture(srcTexture.getTextureHandle(), maskTexture.getTextureHandle());

            }
        });

    }


}
