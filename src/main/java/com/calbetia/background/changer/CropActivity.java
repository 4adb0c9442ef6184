/*
 * Lets the user cut a freehand region out of a photo whose path arrives as an intent extra.
 * onCreate decodes and downsamples the image, turns it upright from its EXIF orientation, resizes
 * it, then hands it to the drawing view and sizes the surrounding layout to match. Presses in the
 * button strip pass that view and bitmap to a GetCropImage task or clear the drawn path. Drag
 * callbacks from the view move an animated scissor icon. When the activity is destroyed, it
 * empties the app's temp folder.
 */
package com.calbetia.background.changer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenrilix.tasks.GetCropImage;
import com.freehand.crop.DragScissorLisner;
import com.freehand.crop.FreeHandDoneListener;
import com.freehand.crop.SomeView;
import com.horizontalscroll.HorizontalGallery;
import com.horizontalscroll.OnCustomListener;
import com.utils.AnimationUtils;
import com.utils.BitmapUtils;
import com.utils.BtnAdapter;
import com.utils.Constants;
import com.utils.Debug;
import com.utils.ImageSize;
import com.utils.LayoutUtils;
import com.utils.SaveImage;
import com.utils.Sound;
import com.utils.StaticUtils;

import java.io.File;
import java.io.IOException;

public class CropActivity extends Activity implements OnCustomListener,
		FreeHandDoneListener, DragScissorLisner {
	static {
		System.loadLibrary("textcam");
	}
	String TAG = CropActivity.class.getSimpleName();
	/**
	 * These positions match the order of the three drawables given to the button adapter, so
	 * reordering one list means reordering the other.
	 */
	final int CROP_BTN = 0;
	final int RESET_BTN = 1;
	final int DONE_BTN = 2;

	HorizontalGallery btnGallery;
	RelativeLayout freeHandLayout;

	SomeView someView;
	Activity activity;
	Bitmap backgroundBitmap;
	ImageView scissorImage;

	String imagePath;
	Sound sound;
	MApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		activity = this;
		LayoutUtils.setContext(this);

		mApplication = (MApplication) getApplication();
		mApplication.initFullpage(activity);

		sound = new Sound(this);

		// With no path there is nothing to crop, so the activity shows a toast and closes before
		// any view setup runs.
		imagePath = getIntent().getStringExtra(Constants.image);

		Debug.showLogWithCustomTag(TAG, "imagePth-->", imagePath);
		if (imagePath == null) {
			Toast.makeText(activity, getString(R.string.bank_image_text),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		backgroundBitmap = BitmapUtils.decodeSampledBitmapFromFile(imagePath,
				600, 600);

		// A null result means the file could not be decoded; closing here avoids dereferencing the
		// bitmap below.
		if (backgroundBitmap == null) {
			finish();
			return;
		}

		// rotate the image according to its EXIF orientation
		ExifInterface ei = null;
		try {
			ei = new ExifInterface(imagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (ei != null) {
			String orientation = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
			// EXIF orientation 6 means the picture must be turned 90 degrees clockwise and 8 means
			// 90 counter-clockwise; any other value, including 3 (180 degrees), leaves the bitmap
			// as decoded.
			if ("6".equalsIgnoreCase(orientation)) {
				backgroundBitmap = BitmapUtils.rotateBitmap(backgroundBitmap, 90f);
			}
			if ("8".equalsIgnoreCase(orientation)) {
				backgroundBitmap = BitmapUtils
						.rotateBitmap(backgroundBitmap, -90f);
			}
		}
		// The resize runs after rotation, so the width and height read below belong to the upright
		// bitmap.
		backgroundBitmap = ImageSize.changeBitmapSize(backgroundBitmap);

		freeHandLayout = activity
				.findViewById(R.id.free_hand_layout);

		// The drawing area takes the bitmap's exact pixel size; a 450 by 600 bitmap gives a 450 by
		// 600 layout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) freeHandLayout.getLayoutParams();
		params.width = backgroundBitmap.getWidth();
		params.height = backgroundBitmap.getHeight();
		freeHandLayout.setLayoutParams(params);

		someView = activity.findViewById(R.id.some_view);
		someView.setBitmap(backgroundBitmap);
		someView.setFreeHandDoneListener(this);
		someView.setDragScissorLisner(this);

		btnGallery = findViewById(R.id.btn_gallery);
		btnGallery.setAdapter(new BtnAdapter(activity, new int[] {
				R.drawable.crop_btn_selector, R.drawable.reset_btn_selector,
				R.drawable.done_btn_selector }, 3));
		btnGallery.setCustomClickListner(this);

		scissorImage = findViewById(R.id.scissor_image);

		// Starting the frame animation is posted so it runs once the view is attached. The icon is
		// then hidden at once and only shows when the first drag arrives.
		scissorImage.post(new Runnable() {
			@Override
			public void run() {
				AnimationDrawable frameAnimation = (AnimationDrawable) scissorImage
						.getBackground();
				frameAnimation.start();
			}
		});
		scissorImage.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(View parent, View v, int position) {

		sound.PlaySoundPool();

		switch (position) {
		case CROP_BTN:
			// Cropping needs at least one drawn point; otherwise the user is asked to select an
			// area.
			if (someView.getPointListSize() > 0) {
				new GetCropImage(activity, someView, backgroundBitmap)
						.execute();
			} else {
				Toast.makeText(activity, getString(R.string.select_crop),
						Toast.LENGTH_SHORT).show();
			}

			break;
		case RESET_BTN:
			someView.resetView();
			break;
		case DONE_BTN:
			new GetCropImage(activity, someView, backgroundBitmap).execute();
			break;

		default:
			break;
		}

	}

	@Override
	public void cropDone() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only direct entries are deleted. File.delete cannot remove a subfolder that still holds
		// files.
		String path = SaveImage.getDirectoryPath(activity,
				StaticUtils.appTempFolder);
		if (path != null) {
			File pathFile = new File(path);
			if (pathFile.isDirectory()) {
				File[] files = pathFile.listFiles();
				if (files != null) {
					for (File file : files) {
						file.delete();
					}
				}
			}
		}
	}

	@Override
	public void dragScissor(float x, float y) {

		// Offsets by half the icon size so the icon is centered on the touch; with a width of 80
		// and x of 200 the left edge goes to 160.
		scissorImage.setX(x - (scissorImage.getWidth() / 2));
		scissorImage.setY(y - (scissorImage.getHeight() / 2));
		if (scissorImage.getVisibility() != View.VISIBLE) {
			scissorImage.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void hideScissor() {
		AnimationUtils.fadeOutAnimationHide(scissorImage, 300);
	}

	@Override
	public void onBackPressed() {
		// The interstitial appears only if one has finished loading; the activity closes either
		// way.
		mApplication.showFullpage();
		finish();
	}
}
