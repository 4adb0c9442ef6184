/*
 * Wraps one GL_TEXTURE_2D object. Each constructor generates a texture name into textures[0], sets
 * linear filtering and clamp-to-edge wrapping, uploads pixels from a bitmap, a drawable resource,
 * an asset file or a raw RGBA buffer, and throws if the name is 0. setFilter and setWrap bind the
 * texture before setting parameters, which is why the loaders call them after glGenTextures and
 * before the upload that targets the bound texture. textureHandle holds the same name for callers,
 * and dispose releases it. Every GL call needs a current GL context on the calling thread.
 */
package com.gl.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;
import java.text.Format;

public class Texture  implements Disposable {

    private final String TAG = "Texture";
    public final int NO_TEXTURE = 0;
    /**
     * Equals textures[0] once a constructor finishes; the array form exists because glGenTextures
     * and glDeleteTextures take arrays.
     */
    int textureHandle = NO_TEXTURE;
    int[] textures = new int[1];
    public boolean updateTexture = false;
    int width;
    int height;
    private TextureFilter minFilter;
    private TextureFilter magFilter;
    private TextureWrap uWrap;
    private TextureWrap vWrap;

    /**
     * Creates a blank ARGB_8888 texture of w by h pixels; the temporary bitmap is recycled after
     * upload.
     */
    public Texture(int w, int h, Format format) {

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        assignDimensions(bitmap);
        textureHandle = loadTexture(bitmap, true);
    }

    public Texture(Context context, int resourceId, boolean shouldRecycle) {
        textureHandle = loadTexture(context, resourceId, shouldRecycle);
    }

    public Texture(Context context, String fileName, boolean shouldRecycle){
        textureHandle = loadTexture(context, fileName, shouldRecycle);
    }

    /**
     * width and height are not assigned on this path, so getWidth and getHeight return 0 for such
     * a texture.
     */
    public Texture(Context context, IntBuffer data, Camera.Size size) {
        textureHandle = loadTexture(data, size);
    }

    public Texture(Bitmap bitmap, boolean shouldRecycle) {
        assignDimensions(bitmap);
        textureHandle = loadTexture(bitmap, shouldRecycle);
    }


    private int loadTexture(IntBuffer data, Camera.Size previewSize) {

        GLES20.glGenTextures(1, textures, 0);
        setFilter(TextureFilter.Linear, TextureFilter.Linear);
        setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);
        // The buffer is read as RGBA bytes, so it must hold at least width*height ints, for
        // example 640*480 = 307200 for a 640x480 preview.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, previewSize.width, previewSize.height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, data);

        checkTextureError(textures[0]);
        return textures[0];
    }

    private int loadTexture(Bitmap bitmap, boolean shouldRecycle) {
        GLES20.glGenTextures(1, textures, 0);
        setFilter(TextureFilter.Linear, TextureFilter.Linear);
        setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);

        // Uploads at mip level 0 using the bitmap's own format and type; no further mip levels are
        // created, which fits the Linear filters set just before.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        if (shouldRecycle) {
            bitmap.recycle();
        }

        checkTextureError(textures[0]);
        return textures[0];
    }

    private int loadTexture(Context context, int resourceId, boolean shouldRecycle) {

        GLES20.glGenTextures(textures.length, textures, 0);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Keeps the decoded size equal to the resource's pixel size instead of scaling by screen
        // density, so width and height match the image file.
        options.inScaled = false;

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);

        assignDimensions(bitmap);

        setFilter(TextureFilter.Linear, TextureFilter.Linear);
        setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        if (shouldRecycle) {
            bitmap.recycle();
        }

        checkTextureError(textures[0]);
        return textures[0];

    }

    /**
     * Zero is the name GL reserves for no texture, so a zero here means no texture name was
     * obtained.
     */
    private void checkTextureError(int pId) {
        if (pId == NO_TEXTURE) {
            Log.e(TAG, "Error in loading Texture");
            throw new RuntimeException("Error loading texture...");
        }
    }

    private int loadTexture(Context context, String fileName, boolean shouldRecycle){

        AssetManager asset = context.getAssets();
        try {
            // An IOException from open jumps past glGenTextures, so on a new instance textures[0]
            // is still 0 when the check below runs.
            InputStream stream = asset.open(fileName);
            Bitmap bmp = BitmapFactory.decodeStream(stream);
            stream.close();
            assignDimensions(bmp);

            GLES20.glGenTextures(textures.length, textures, 0);

            setFilter(TextureFilter.Linear, TextureFilter.Linear);
            setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);

            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);

            if (shouldRecycle) {
                bmp.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // throws when the asset could not be loaded
        checkTextureError(textures[0]);

        return textures[0];
    }

    /**
     * Selects unit GL_TEXTURE0 + texUnit before binding, for example texUnit 2 selects
     * GL_TEXTURE2; a sampler uniform must be set to the same unit number to read it.
     */
    public void bind(int texUnit) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + texUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
    }

    /**
     * Binds to whichever texture unit is currently active.
     */
    public void bind() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
    }

    /**
     * Binds first because glTexParameterf applies to the currently bound texture; as a side effect
     * the active unit's binding changes. The chosen filters are also cached for the getters.
     */
    public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        bind();
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER, minFilter.getGLEnum());

        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER, magFilter.getGLEnum());
    }

    /**
     * u maps to GL_TEXTURE_WRAP_S and v to GL_TEXTURE_WRAP_T; binding first has the same reason as
     * in setFilter.
     */
    public void setWrap(TextureWrap uWrap, TextureWrap vWrap) {
        this.uWrap = uWrap;
        this.vWrap = vWrap;
        bind();
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, uWrap.getGLEnum());
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, vWrap.getGLEnum());
    }

    public TextureFilter getMinFilter() {
        return minFilter;
    }

    public TextureFilter getMagFilter() {
        return magFilter;
    }

    public TextureWrap getuWrap() {
        return uWrap;
    }

    public TextureWrap getvWrap() {
        return vWrap;
    }

    public int getTextureHandle() {
        return textureHandle;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void dispose() {
        // Deletes the GL name held in textures[0]; textures and textureHandle keep the old value,
        // so the object must not be bound or used afterwards.
        GLES20.glDeleteTextures(textures.length, textures, 0);

    }

    private void assignDimensions(Bitmap bmp) {
        width = bmp.getWidth();
        height = bmp.getHeight();
        checkPowerofTwo();
    }

    /**
     * Only logs when either side is not a power of two; the result is unused, so loading proceeds.
     * ES 2.0 accepts such textures with clamp-to-edge wrapping and non-mipmap filters, which is
     * what each loader sets.
     */
    private boolean checkPowerofTwo() {
        boolean w = MathUtils.isPowerOfTwo(getWidth());
        boolean h = MathUtils.isPowerOfTwo(getHeight());

        if (w && h) {
            return true;
        } else {
            Log.e(TAG, "Texture is not int he power of 2^n");
            return false;
        }
    }

    public enum TextureFilter {
        Nearest(GLES20.GL_NEAREST),
        Linear(GLES20.GL_LINEAR),
        MipMap(GLES20.GL_LINEAR_MIPMAP_LINEAR),
        MipMapNearestNearest(GLES20.GL_NEAREST_MIPMAP_NEAREST),
        MipMapLinearNearest(GLES20.GL_LINEAR_MIPMAP_NEAREST),
        MipMapNearestLinear(GLES20.GL_NEAREST_MIPMAP_LINEAR),
        MipMapLinearLinear(GLES20.GL_LINEAR_MIPMAP_LINEAR);

        final int glEnum;

        TextureFilter(int glEnum) {
            this.glEnum = glEnum;
        }

        /**
         * Anything other than plain NEAREST or LINEAR counts as mipmap; MipMap and
         * MipMapLinearLinear carry the same GL value.
         */
        public boolean isMipMap() {
            return glEnum != GLES20.GL_NEAREST && glEnum != GLES20.GL_LINEAR;
        }

        public int getGLEnum() {
            return glEnum;
        }
    }

    public enum TextureWrap {
        MirroredRepeat(GLES20.GL_MIRRORED_REPEAT),
        ClampToEdge(GLES20.GL_CLAMP_TO_EDGE),
        Repeat(GLES20.GL_REPEAT);

        final int glEnum;

        TextureWrap(int glEnum) {
            this.glEnum = glEnum;
        }

        public int getGLEnum() {
            return glEnum;
        }
    }
}
