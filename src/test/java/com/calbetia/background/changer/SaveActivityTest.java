/*
 * Tests SaveActivity, which shows the cut-out in a CustomImageView over a chosen background and
 * then saves, shares or starts again. setUp makes AsyncTask work run inline, writes a 40x30
 * red-over-blue picture to the cache directory and launches the activity with it. Each click
 * advances the looper 600 ms so panel changes settle. Effect seek bars are driven through release,
 * and the static fields of ShadowMixerNativeMethods show what values were passed on. Camera and
 * gallery backgrounds come back through receiveResult, with MediaProvider answering the
 * media-store path lookup.
 */
package com.calbetia.background.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.calbetia.stubs.ShadowMixerNativeMethods;
import com.quarevex.SaveFragment;
import com.utils.Constants;
import com.utils.CustomImageView;
import com.utils.SaveImage;
import com.utils.StaticUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {
	/**
	 * Kept so the last test can drive pause, stop and destroy on the same activity.
	 */
	ActivityController<SaveActivity> controller;
	SaveActivity activity;
	CustomImageView movingView;

	/** A w x h picture, red on the top half and blue below. */
	static File writePicture(String path, int w, int h, Bitmap.CompressFormat format) throws Exception {
		// Rows from h/2 down turn blue; for 40x30 that is row 15 onward.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		for (int y = h / 2; y < h; y++) {
			for (int x = 0; x < w; x++) {
				bitmap.setPixel(x, y, Color.BLUE);
			}
		}
		File file = new File(path);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(format, 100, out);
		}
		return file;
	}

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		File picture = writePicture(RuntimeEnvironment.getApplication().getCacheDir() + "/crop.png", 40, 30,
				Bitmap.CompressFormat.PNG);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class)
				.putExtra(Constants.crop_image, picture.getPath());
		controller = Robolectric.buildActivity(SaveActivity.class, intent).setup();
		activity = controller.get();
		movingView = activity.findViewById(R.id.moving_view);
		// 100 ms lets delayed work posted during startup run.
		idle(100);
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		idle(600);
	}

	int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	/** The moving view drawn at the size the fragment gave it. */
	Bitmap shot() {
		// Measures and lays out the view by hand with EXACTLY specs taken from its layout params,
		// so drawing uses the size the fragment set whether or not a layout pass has run.
		ViewGroup.LayoutParams params = movingView.getLayoutParams();
		movingView.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY));
		movingView.layout(0, 0, params.width, params.height);
		Bitmap bitmap = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888);
		movingView.draw(new Canvas(bitmap));
		return bitmap;
	}

	void release(int seekBarId, int progress) {
		SeekBar seekBar = activity.findViewById(seekBarId);
		seekBar.setProgress(progress);
		// setProgress only reports a progress change; calling the SeekBar's onStopTrackingTouch by
		// reflection tells its listener the finger was lifted, which is when the value is sent on.
		ReflectionHelpers.callInstanceMethod(seekBar, "onStopTrackingTouch");
	}

	@Test
	public void effectsRenderThroughTheNativeMixerAndReadBack() {
		// The baseline shot has red 40 px above its middle row and blue 40 px below.
		Bitmap before = shot();
		int mid = before.getHeight() / 2;
		assertEquals(Color.RED, before.getPixel(before.getWidth() / 2, mid - 40));
		assertEquals(Color.BLUE, before.getPixel(before.getWidth() / 2, mid + 40));

		// With the shown picture swapped for a 1x1 bitmap, the later sameAs can pass only if the
		// image is read back after the effects.
		movingView.setImageView(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		release(R.id.smooth_seekbar, 11);
		release(R.id.bright_seekbar, 22);
		release(R.id.contrast_seekbar, 33);
		release(R.id.saturation_seekbar, 44);
		// Each seek bar's progress reaches the mixer unchanged, and effectImageSave records that
		// the effect image was written.
		assertEquals(11, ShadowMixerNativeMethods.smooth);
		assertEquals(22, ShadowMixerNativeMethods.bright);
		assertEquals(33, ShadowMixerNativeMethods.contrast);
		assertEquals(44, ShadowMixerNativeMethods.saturation);
		assertTrue(ShadowMixerNativeMethods.effectImageSave);
		// 300 ms covers the read-back posted after the effect.
		idle(300);
		// the stand-in applies no effect, so the read-back is the picture again, upright
		assertTrue(shot().sameAs(before));

		release(R.id.opacity_seekbar, 45);
		// Opacity 45 scales alpha to 0.45 * 255 = 114.75, and the check allows a difference of 1.
		assertEquals(0.45 * 255, Color.alpha(shot().getPixel(before.getWidth() / 2, mid - 40)), 1);
	}

	@Test
	public void buttonsSwapThePanels() {
		// The effect and background panels replace each other. Within effects, each tool button
		// shows the shared seek bar layout with only its own row visible.
		click(R.id.effect_btn);
		assertEquals(View.VISIBLE, visibility(R.id.effect_btn_layout));
		click(R.id.smooth_btn);
		assertEquals(View.VISIBLE, visibility(R.id.seek_bar_layout));
		assertEquals(View.VISIBLE, visibility(R.id.smooth_layout));
		click(R.id.bright_btn);
		assertEquals(View.GONE, visibility(R.id.smooth_layout));
		assertEquals(View.VISIBLE, visibility(R.id.bright_layout));
		click(R.id.bg_btn);
		assertEquals(View.GONE, visibility(R.id.effect_btn_layout));
		assertEquals(View.GONE, visibility(R.id.seek_bar_layout));
		assertEquals(View.VISIBLE, visibility(R.id.bg_layout));
		click(R.id.effect_btn);
		assertEquals(View.GONE, visibility(R.id.bg_layout));
		assertEquals(View.VISIBLE, visibility(R.id.effect_btn_layout));
	}

	int backgroundPixel() {
		// Thumbnail backgrounds are BitmapDrawables, so the top-left pixel identifies which one
		// was applied.
		return ((BitmapDrawable) movingView.getBackground()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void backgroundsFromThumbnailsColourCameraAndGallery() throws Exception {
		click(R.id.bg_btn);
		ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.bg_gallery)).getChildAt(0);
		// There are 21 thumbnails: the first gives a transparent background, and the one at index
		// 3 matches drawable bg3.
		assertEquals(21, row.getChildCount());
		row.getChildAt(0).performClick();
		assertEquals(0, Color.alpha(backgroundPixel()));
		row.getChildAt(3).performClick();
		assertEquals(BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg3).getPixel(0, 0),
				backgroundPixel());

		// Accepting the colour dialog immediately applies its initial colour, opaque red, as a
		// ColorDrawable.
		click(R.id.color_btn);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(0xffff0000, ((ColorDrawable) movingView.getBackground()).getColor());

		// camera: the temp jpg, 60x20 but EXIF 6, becomes a tall background
		click(R.id.camera_btn);
		// The capture intent must carry an EXTRA_OUTPUT Uri; the test then writes the temp jpg
		// itself at the path SaveImage.getFilePath gives for these arguments.
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertTrue(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT) instanceof Uri);
		String jpg = SaveImage.getFilePath(activity, "temp", "jpg", "temp");
		writePicture(jpg, 60, 20, Bitmap.CompressFormat.JPEG);
		ExifInterface exif = new ExifInterface(jpg);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		// Orientation 6 turns the 60x20 picture into 20x60, so the view is laid out taller than
		// wide.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(movingView.getLayoutParams().height > movingView.getLayoutParams().width);

		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// gallery: the stream when the URI has no path, else the path; a wide picture stays wide
		File wide = writePicture(activity.getCacheDir() + "/wide.png", 60, 20, Bitmap.CompressFormat.PNG);
		for (Uri uri : new Uri[] { Uri.parse("content://pictures/1"), Uri.parse("content://media" + wide.getPath()) }) {
			// The same PNG bytes are registered as the stream for each URI, so either branch
			// decodes the wide picture.
			shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(wide));
			click(R.id.gallery_btn);
			Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
			// In both cases the view spans the display width, has a red top-left background pixel
			// and is wider than tall.
			assertEquals(activity.getResources().getDisplayMetrics().widthPixels, movingView.getLayoutParams().width);
			assertEquals(Color.RED, backgroundPixel());
			assertTrue(movingView.getLayoutParams().height < movingView.getLayoutParams().width);
		}
		// a pick that returns no intent keeps the background
		click(R.id.gallery_btn);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, null);
		assertEquals(Color.RED, backgroundPixel());
	}

	/** The media store: the DATA column of content://media/<path> is the URI's path. */
	public static class MediaProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Every query returns one row with the URI's path in DATA, whatever projection, selection
		 * or order is passed.
		 */
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}
		/**
		 * The type and write methods do nothing; the tests only query.
		 */
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void withoutAPathOrADecodablePictureTheScreenCloses() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class);
		// A zero-byte file cannot be decoded as a picture.
		File empty = new File(activity.getCacheDir(), "empty.png");
		empty.createNewFile();
		for (String path : new String[] { null, empty.getPath() }) {
			// Only create and start run, and afterwards the fragment manager must still be empty.
			SaveActivity closed = Robolectric.buildActivity(SaveActivity.class,
					intent.putExtra(Constants.crop_image, path)).create().start().get();
			assertTrue(closed.isFinishing());
			assertTrue(closed.getSupportFragmentManager().getFragments().isEmpty());
			assertEquals(closed.getString(R.string.image_not_load), ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Opens the done dialog, taps one of its buttons by view id and lets 100 ms of posted work
	 * run.
	 */
	void done(int button) {
		click(R.id.done_save_btn);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		idle(100);
	}

	@Test
	public void doneSavesSharesOrStartsAnewBackClosesPanelsAndDestroyEmptiesTemp() {
		String appName = activity.getString(R.string.app_name);
		done(R.id.save_btn);
		// Save writes into a folder named after app_name: exactly one file, starting with
		// file_name, ending in .png and as wide as the moving view.
		File[] saved = new File(SaveImage.getDirectoryPath(activity, appName)).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().startsWith(activity.getString(R.string.file_name)));
		assertTrue(saved[0].getName().endsWith(".png"));
		assertEquals(movingView.getWidth(), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
		assertEquals(activity.getString(R.string.save_image), ShadowToast.getTextOfLatestToast());

		// Share starts a chooser whose wrapped intent carries the subject with the app name in
		// quotes, text ending in the store link plus package name, and a stream Uri to a copy in
		// the temp folder.
		done(R.id.share_btn);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.getString(R.string.mail_subject) + " '" + appName + "'",
				share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(StaticUtils.appLink + activity.getPackageName()));
		File shared = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(SaveImage.getDirectoryPath(activity, StaticUtils.appTempFolder), shared.getParent());
		assertTrue(shared.exists());

		// New returns to StartActivity with FLAG_ACTIVITY_CLEAR_TOP as the only flag.
		done(R.id.new_btn);
		Intent start = shadowOf(activity).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, start.getFlags());

		// Back from an open tool closes the seek bar layout and the effect panel together. Each
		// later back closes one panel, and only with none open does the activity finish.
		click(R.id.effect_btn);
		click(R.id.opacity_btn);
		activity.onBackPressed();
		idle(600);
		assertEquals(View.GONE, visibility(R.id.seek_bar_layout));
		assertEquals(View.GONE, visibility(R.id.effect_btn_layout));
		click(R.id.effect_btn);
		activity.onBackPressed();
		idle(600);
		assertEquals(View.GONE, visibility(R.id.effect_btn_layout));
		click(R.id.bg_btn);
		activity.onBackPressed();
		idle(600);
		assertEquals(View.GONE, visibility(R.id.bg_layout));
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		// Destroy empties the temp folder, removing the shared copy.
		controller.pause().stop().destroy();
		assertEquals(0, shared.getParentFile().listFiles().length);
	}
}
