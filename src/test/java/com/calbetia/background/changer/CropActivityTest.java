/*
 * Drives CropActivity under Robolectric with small generated pictures written to a per-test
 * temporary folder. It checks how the picture is shown, how touches move the scissor image, and
 * what the crop, reset and done buttons pass on. Each test writes a picture with writePicture and
 * launches through start, which idles the main looper so posted layout work has run before any
 * assertion. Touches go straight to someView, and buttons are reached through the first child of
 * btnGallery. awaitStarted polls for the next started screen because the crop result arrives from
 * a worker thread.
 */
package com.calbetia.background.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.utils.Constants;
import com.utils.SaveImage;
import com.utils.StaticUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
	/**
	 * JUnit creates a fresh folder for each test method and deletes it afterwards, so file names
	 * such as p.png can be reused across tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A 200x100 picture, red on the left half and blue on the right. */
	private String writePicture(String name, Bitmap.CompressFormat format) throws Exception {
		// Columns 100 to 199 become blue, so the split falls exactly at the middle; the crop test
		// relies on x 80 being red and x 150 being blue.
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		for (int x = 100; x < 200; x++) {
			for (int y = 0; y < 100; y++) {
				bitmap.setPixel(x, y, Color.BLUE);
			}
		}
		File file = folder.newFile(name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 100 keeps JPEG colours near pure red and blue, so the thresholds in the
			// rotation check (above 200, below 60) hold; PNG is lossless and ignores the value.
			bitmap.compress(format, 100, out);
		}
		return file.getPath();
	}

	/**
	 * The path goes under Constants.image only when non-null, so an intent with no picture can
	 * also be built; setup() runs create, start and resume before the looper is idled.
	 */
	private ActivityController<CropActivity> start(String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class);
		if (path != null) {
			intent.putExtra(Constants.image, path);
		}
		ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, intent).setup();
		idle();
		return controller;
	}

	private static void idle() {
		// Robolectric's paused main looper never runs posted messages on its own; idle() runs
		// everything already due without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both set to now, and the meta state is 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Traces the square (40,20)-(120,20)-(120,80)-(40,80) and lifts the finger. */
	private static void traceSquare(CropActivity activity) {
		// The four corners form an 80 by 60 outline in someView coordinates. The crop test expects
		// (80,50) to be inside it and (10,50), (80,95) and (150,50) to be outside.
		touch(activity.someView, MotionEvent.ACTION_DOWN, 40, 20);
		touch(activity.someView, MotionEvent.ACTION_MOVE, 120, 20);
		touch(activity.someView, MotionEvent.ACTION_MOVE, 120, 80);
		touch(activity.someView, MotionEvent.ACTION_MOVE, 40, 80);
		touch(activity.someView, MotionEvent.ACTION_UP, 40, 80);
	}

	/** Taps button n (0 crop, 1 reset, 2 done) through the gallery's item views. */
	private static void click(CropActivity activity, int n) {
		// The first child of btnGallery is taken as the row that holds the buttons in order;
		// idling afterwards delivers any toast or message the click posted.
		ViewGroup row = (ViewGroup) activity.btnGallery.getChildAt(0);
		row.getChildAt(n).performClick();
		idle();
	}

	/** Idles the main looper until GetCropImage's worker thread is done and the next screen is started. */
	private static Intent awaitStarted(CropActivity activity) throws InterruptedException {
		// Up to 100 rounds with 50 ms sleeps give the worker about five seconds. Each round idles
		// first so results posted back to the main looper are handled before the check. Returns
		// null if nothing starts, and callers assert on that.
		for (int i = 0; i < 100; i++) {
			idle();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void showsPictureSizedAndTurnedAndScissorFollowsTheFinger() throws Exception {
		// A 200x100 source keeps a width-to-height ratio of 2 within 0.05 at whatever scale it is
		// shown. The layout hosting the free-hand view must match the shown bitmap exactly.
		CropActivity activity = start(writePicture("p.png", Bitmap.CompressFormat.PNG)).get();
		Bitmap shown = activity.backgroundBitmap;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.freeHandLayout.getLayoutParams();
		assertEquals(shown.getWidth(), params.width);
		assertEquals(shown.getHeight(), params.height);
		assertEquals(2f, shown.getWidth() / (float) shown.getHeight(), 0.05f);
		assertEquals(shown.getWidth(), activity.someView.getWidth());

		// The scissor image starts hidden and appears on the first down event.
		assertEquals(View.GONE, activity.scissorImage.getVisibility());
		touch(activity.someView, MotionEvent.ACTION_DOWN, 60, 50);
		assertEquals(View.VISIBLE, activity.scissorImage.getVisibility());
		idle(); // laid out once shown, so the next move centres it
		touch(activity.someView, MotionEvent.ACTION_MOVE, 90, 70);
		assertTrue(activity.scissorImage.getWidth() > 0);
		// Centring puts x at 90 - width/2 and y at 70 - height/2; the 0.5 tolerance covers the
		// integer division of the width and height.
		assertEquals(90 - activity.scissorImage.getWidth() / 2, activity.scissorImage.getX(), 0.5f);
		assertEquals(70 - activity.scissorImage.getHeight() / 2, activity.scissorImage.getY(), 0.5f);
		touch(activity.someView, MotionEvent.ACTION_UP, 90, 70);
		// Advancing the clock a full second lets a delayed hide posted on lift run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, activity.scissorImage.getVisibility());

		// EXIF orientation 6: turned 90 degrees clockwise, so the red left half ends up on top.
		String jpeg = writePicture("p.jpg", Bitmap.CompressFormat.JPEG);
		ExifInterface exif = new ExifInterface(jpeg);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		Bitmap turned = start(jpeg).get().backgroundBitmap;
		// After turning, 200x100 becomes 100x200, so width over height is 0.5; the quarter and
		// three-quarter heights sample the middle of each colour block.
		assertEquals(0.5f, turned.getWidth() / (float) turned.getHeight(), 0.05f);
		int top = turned.getPixel(turned.getWidth() / 2, turned.getHeight() / 4);
		int bottom = turned.getPixel(turned.getWidth() / 2, turned.getHeight() * 3 / 4);
		assertTrue(Color.red(top) > 200 && Color.blue(top) < 60);
		assertTrue(Color.blue(bottom) > 200 && Color.red(bottom) < 60);
	}

	@Test
	public void cropKeepsTheInsideAndOpensTheRemover() throws Exception {
		CropActivity activity = start(writePicture("p.png", Bitmap.CompressFormat.PNG)).get();
		traceSquare(activity);
		click(activity, 0);
		Intent intent = awaitStarted(activity);
		assertNotNull(intent);
		assertEquals(RemoverActivity.class.getName(), intent.getComponent().getClassName());
		// The crop file keeps the shown bitmap's full size, with pixels outside the outline made
		// transparent rather than trimmed away.
		Bitmap crop = BitmapFactory.decodeFile(intent.getStringExtra(Constants.crop_image));
		assertEquals(activity.backgroundBitmap.getWidth(), crop.getWidth());
		assertEquals(activity.backgroundBitmap.getHeight(), crop.getHeight());
		// (80,50) lies inside the square and in the red half, so it must come through exactly red.
		assertEquals(Color.RED, crop.getPixel(80, 50));
		assertEquals(0, Color.alpha(crop.getPixel(10, 50)));
		assertEquals(0, Color.alpha(crop.getPixel(80, 95)));
		assertEquals(0, Color.alpha(crop.getPixel(150, 50)));
	}

	@Test
	public void resetClearsCropNeedsAnOutlineAndDoneHandsOnTheWholePicture() throws Exception {
		CropActivity activity = start(writePicture("p.png", Bitmap.CompressFormat.PNG)).get();
		traceSquare(activity);
		click(activity, 1);
		// Reset must drop every point recorded in someView.
		assertEquals(0, activity.someView.getPointListSize());

		click(activity, 0);
		// Without an outline, crop only shows the select_crop toast; the sleep and idle give any
		// worker time to act, and still no screen may start.
		assertEquals(activity.getString(R.string.select_crop), ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Done needs no outline and passes on the whole shown picture; pixels 5 px in from two
		// corners are compared between the two images.
		click(activity, 2);
		Intent intent = awaitStarted(activity);
		assertNotNull(intent);
		Bitmap whole = BitmapFactory.decodeFile(intent.getStringExtra(Constants.crop_image));
		Bitmap shown = activity.backgroundBitmap;
		assertEquals(shown.getWidth(), whole.getWidth());
		assertEquals(shown.getHeight(), whole.getHeight());
		assertEquals(shown.getPixel(5, 5), whole.getPixel(5, 5));
		assertEquals(shown.getPixel(shown.getWidth() - 5, shown.getHeight() - 5),
				whole.getPixel(whole.getWidth() - 5, whole.getHeight() - 5));
	}

	@Test
	public void closesWithoutAPictureAndDestroyEmptiesTheTempFolder() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class);
		// create() alone is enough: with no Constants.image extra, the activity finishes during
		// onCreate and shows bank_image_text.
		assertTrue(Robolectric.buildActivity(CropActivity.class, intent).create().get().isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bank_image_text),
				ShadowToast.getTextOfLatestToast());
		File text = folder.newFile("not_a_picture.png");
		try (FileOutputStream out = new FileOutputStream(text)) {
			out.write("no picture here".getBytes());
		}
		// The same intent is reused with a text file that cannot be decoded as a picture, so the
		// activity must finish again.
		intent.putExtra(Constants.image, text.getPath());
		assertTrue(Robolectric.buildActivity(CropActivity.class, intent).create().get().isFinishing());

		ActivityController<CropActivity> controller = start(writePicture("p.png", Bitmap.CompressFormat.PNG));
		// The folder for StaticUtils.appTempFolder may not exist yet, so it is created before a
		// leftover file is planted in it.
		File temp = new File(SaveImage.getDirectoryPath(controller.get(), StaticUtils.appTempFolder));
		temp.mkdirs();
		assertTrue(new File(temp, "left_over.cpng").createNewFile());
		// Teardown runs pause, stop and destroy in order; afterwards the temp folder must hold no
		// files.
		controller.pause().stop().destroy();
		assertEquals(0, temp.listFiles().length);
	}
}
