package com.gl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.calbetia.stubs.ShadowGLUtilsUpload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Texture's and GlUtils' checks, with the GL stand-ins in place of a device. */
@RunWith(RobolectricTestRunner.class)
public class GlUtilsTest {

	@Test
	public void textureUploadsTheBitmapUnderAGeneratedName() {
		Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		// not a power of two: only logged
		Texture texture = new Texture(bitmap, false);
		assertTrue(texture.getTextureHandle() >= 1);
		assertEquals(30, texture.getWidth());
		assertEquals(20, texture.getHeight());
		// sameAs compares size and pixels, so the upload kept exactly this green bitmap.
		assertTrue(ShadowGLUtilsUpload.texture.sameAs(bitmap));
	}

	@Test
	public void glUtilsNeedsItsContextAndRejectsMissingAssets() {
		// Without a context, shader loading returns -1 and texture loading returns null instead of
		// throwing.
		GlUtils.setContext(null);
		assertEquals(-1, GlUtils.loadShaderFromFile("v.glsl", "f.glsl"));
		assertNull(GlUtils.loadTexture("missing.png"));

		// The context is static and stays set to the application after this test.
		GlUtils.setContext(RuntimeEnvironment.getApplication());
		try {
			GlUtils.loadTexture("missing.png");
			throw new AssertionError("a missing asset loads no texture");
		} catch (RuntimeException e) {
			assertEquals("Error loading texture...", e.getMessage());
		}
		assertTrue(GlUtils.createProgramHandle("void main(){}", "void main(){}") != 0);
	}
}
