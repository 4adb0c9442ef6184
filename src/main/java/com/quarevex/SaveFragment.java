/*
 * Hosts the editing screen in which the picture from the activity is drawn by a GL renderer and
 * placed over a changeable background view. Buttons open a background gallery, an effects bar, a
 * panel of five seek bars, a color picker, the camera and the gallery, while slide animations swap
 * which of these panels is shown. Smooth, brightness, contrast and saturation values go to native
 * code, and the rendered result is read back into the foreground image, while opacity only changes
 * that view's alpha. Camera and gallery results become the background, rotated by their EXIF
 * orientation, and save or share runs a background task over that view.
 */
package com.quarevex;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenrilix.tasks.ClickImageTask;
import com.colorpicker.ColorPickerDialog;
import com.colorpicker.OnColorNotSelectedListener;
import com.colorpicker.OnColorSelectedListener;
import com.gl.utils.GlUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.horizontalscroll.HorizontalGallery;
import com.horizontalscroll.OnCustomListener;
import com.imagepick.FragmentGalleryCamera;
import com.imagepick.GetUriPath;
import com.ndk.MixerNativeMethods;
import com.calbetia.background.changer.R;
import com.calbetia.background.changer.SaveActivity;
import com.lannonia.MixerRender;
import com.utils.AnimationUtils;
import com.utils.BackgroundAdapter;
import com.utils.BitmapUtils;
import com.utils.Constants;
import com.utils.CustomImageView;
import com.utils.Debug;
import com.utils.DrawableList;
import com.utils.ImageSize;
import com.utils.LayoutUtils;
import com.utils.SaveImage;
import com.utils.SaveShareAlert;
import com.utils.Sound;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class SaveFragment extends OrthoGLFragment implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, OnCustomListener, OnColorSelectedListener, OnColorNotSelectedListener {

	/**
	 * Built in the constructor and handed to the GL base class, so it exists before any view or
	 * activity is attached.
	 */
	MixerRender mixerRender;
	String TAG = "MixerFragment";

	/**
	 * Each id here gets this fragment as its click listener in lisners, so a button missing from
	 * this array does nothing when tapped.
	 */
	int[] btnIDs = { R.id.smooth_btn, R.id.bright_btn, R.id.opacity_btn,
			R.id.contrast_btn, R.id.saturation_btn, R.id.effect_btn,
			R.id.bg_btn, R.id.camera_btn, R.id.gallery_btn, R.id.done_save_btn
			,R.id.color_btn};
	
	/**
	 * Filled with the window size in initGL and not changed afterwards in this class.
	 */
	public int width;
	public int height;

	LinearLayout bottomLayout;
	LinearLayout effectLayout;
	LinearLayout smoothSeekLayout;
	LinearLayout brightSeekLayout;
	LinearLayout opacitySeekLayout;
	LinearLayout contrastSeekLayout;
	LinearLayout saturationSeekLayout;
	RelativeLayout seekBarLayout;
	RelativeLayout bgLayout;
	SeekBar smoothSeekBar;
	SeekBar saturationSeekBar;
	SeekBar opacitySeekBar;
	SeekBar contrastSeekBar;
	SeekBar brightSeekBar;
	TextView effectText;
	HorizontalGallery bgGallery;

	SaveActivity activity;
	Fragment fragment;
	Bitmap backgroundImage;
	ArrayList<View> viewLists;

	CustomImageView customView;
	Sound sound;

	int[] bgList;

	/**
	 * Start values for the seek bars: saturation and opacity start at their 100 maximum, and the
	 * other three start at zero.
	 */
	int saturationProgress = 100;
	int opacityProgress = 100;
	int contrastPorgress = 0;
	int brightProgress = 0;
	int smoothProgress = 0;
	/**
	 * Opaque red in ARGB; after each pick it holds the last chosen color, so the dialog reopens on
	 * that color.
	 */
	int initialColor = 0xffff0000;
	/**
	 * Path of the last camera or gallery image; it is null when the gallery path could not be
	 * resolved, which makes checkExif skip rotation.
	 */
	String imagePath = null;
	/**
	 * Read from Build in setLayout and passed on to the camera helper, the camera result branch
	 * and the save task.
	 */
	String manufacturer;
	String model;

	private InterstitialAd interstitial;

	public SaveFragment() {
		mixerRender = new MixerRender(this);
		setRenderer(mixerRender);
	}

	private void initGL() {
		width = LayoutUtils.getWindowWidth();
		height = LayoutUtils.getWindowHeight();

		GlUtils.setContext(activity);
	}

	/**
	 * The activity must be stored first, because initGL hands it to GlUtils and init reads its
	 * image and looks up its buttons.
	 */
	@Override
	public void create() {

		activity = (SaveActivity) getActivity();
		fragment = this;

		initGL();

		init();

	}

	/**
	 * Releases the native mixer state set up for this screen.
	 */
	@Override
	public void dispose() {
		MixerNativeMethods.appDeInit();

	}

	/**
	 * The order matters: viewLists must exist before randomAnim fills it, the bitmap must be
	 * handed to the renderer before initTexture, and the GL surface is then sized to that bitmap's
	 * exact width and height.
	 */
	private void init() {
		sound = new Sound(activity);
		viewLists = new ArrayList<View>();

		randomAnim();

		Bitmap image = ImageSize.changeBitmapSize(activity.image);
		mixerRender.setFboBitmap(image);

		mixerRender.initTexture();

		setMoveViewToWidthParam();

		customView.setImageView(image);

		RelativeLayout.LayoutParams glParms = (RelativeLayout.LayoutParams) mGLSurfaceView.getLayoutParams();
		glParms.width = image.getWidth();
		glParms.height = image.getHeight();

		mGLSurfaceView.setLayoutParams(glParms);

		// The thumbnail list is used for the gallery, and bgList holds the full-size images, read
		// one slot lower in onItemClick because position 0 is the blank entry.
		int[] tnlArray = DrawableList.getImgListFromDrawble(activity, 21,
				"bgt", false);
		bgList = DrawableList.getImgListFromDrawble(activity, 20, "bg", false);
		bgGallery.setAdapter(new BackgroundAdapter(activity, tnlArray));

		setLayout();
		
		lisners();
	}

	/**
	 * Makes the moving view a square as wide as the window, for example 1080 by 1080 on a
	 * 1080-pixel-wide screen.
	 */
	private void setMoveViewToWidthParam() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) customView.getLayoutParams();
		layoutParams.width = LayoutUtils.getWindowWidth();
		layoutParams.height = LayoutUtils.getWindowWidth();
		customView.setLayoutParams(layoutParams);
	}

	/**
	 * Both bottom bars are set to 12 percent of the window height with integer math, so a
	 * 1920-pixel-tall window gives 23040 / 100 = 230 pixels.
	 */
	private void setLayout() {
		manufacturer = android.os.Build.MANUFACTURER;
		model = android.os.Build.MODEL;

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout
				.getLayoutParams();
		layoutParams.height = LayoutUtils.getWindowHeight() * 12 / 100;
		bottomLayout.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) effectLayout
				.getLayoutParams();
		layoutParam.height = LayoutUtils.getWindowHeight() * 12 / 100;
		effectLayout.setLayoutParams(layoutParam);

	}

	/**
	 * Buttons are looked up through the activity, not the inflated view, so the fragment has to be
	 * attached to the activity hierarchy when this runs.
	 */
	private void lisners() {
		for (int i = 0; i < btnIDs.length; i++) {
			activity.findViewById(btnIDs[i]).setOnClickListener(this);
		}

		bgGallery.setCustomClickListner(this);
		smoothSeekBar.setOnSeekBarChangeListener(this);
		saturationSeekBar.setOnSeekBarChangeListener(this);
		brightSeekBar.setOnSeekBarChangeListener(this);
		contrastSeekBar.setOnSeekBarChangeListener(this);
		opacitySeekBar.setOnSeekBarChangeListener(this);

		// Each max is set before its progress, so the stored start values stay inside the 0 to 100
		// range.
		saturationSeekBar.setMax(100);
		saturationSeekBar.setProgress(saturationProgress);
		opacitySeekBar.setMax(100);
		opacitySeekBar.setProgress(opacityProgress);
		brightSeekBar.setMax(100);
		brightSeekBar.setProgress(brightProgress);
		contrastSeekBar.setMax(100);
		contrastSeekBar.setProgress(contrastPorgress);
		smoothSeekBar.setMax(100);
		smoothSeekBar.setProgress(smoothProgress);

	}

	/**
	 * Only looks up the views here; sizing, adapters and listeners wait for init, which needs the
	 * activity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mixer_fragment, container, false);

		seekBarLayout = view
				.findViewById(R.id.seek_bar_layout);

		smoothSeekBar = view.findViewById(R.id.smooth_seekbar);
		saturationSeekBar = view.findViewById(R.id.saturation_seekbar);
		brightSeekBar = view.findViewById(R.id.bright_seekbar);
		contrastSeekBar = view.findViewById(R.id.contrast_seekbar);
		opacitySeekBar = view.findViewById(R.id.opacity_seekbar);
		effectText = view.findViewById(R.id.effect_text);

		bgLayout = view.findViewById(R.id.bg_layout);
		bgGallery = view.findViewById(R.id.bg_gallery);

		bottomLayout = view.findViewById(R.id.btn_layout);
		effectLayout = view.findViewById(R.id.effect_btn_layout);

		smoothSeekLayout = view.findViewById(R.id.smooth_layout);
		brightSeekLayout = view.findViewById(R.id.bright_layout);
		opacitySeekLayout = view.findViewById(R.id.opacity_layout);
		contrastSeekLayout = view
				.findViewById(R.id.contrast_layout);
		saturationSeekLayout = view
				.findViewById(R.id.saturation_layout);

		customView = view.findViewById(R.id.moving_view);

		return view;
	}

	/**
	 * Slides the old row down for 250 ms and starts the new row only after the same 250 ms delay,
	 * so the two animations run one after another.
	 */
	private void changeEffectSeek(final View oldView, final View currentView) {
		AnimationUtils.slideAnimationPositionToBottom(oldView, 250);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AnimationUtils.slideAnimationBottomToPosition(currentView, 250);
			}
		}, 250);
	}

	@Override
	public void onClick(View v) {

		// The click sound plays for every view routed here, including ids that match no case.
		sound.PlaySoundPool();

		switch (v.getId()) {
		// When the background panel is up it is slid away first and the effects bar follows 250 ms
		// later; when neither is shown the bar slides in over 300 ms; when the bar is already
		// shown nothing happens.
		case R.id.effect_btn:
			if (bgLayout.getVisibility() == View.VISIBLE) {
				AnimationUtils.slideAnimationPositionToBottom(bgLayout, 250);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						AnimationUtils.slideAnimationBottomToPosition(
								effectLayout, 250);
					}
				}, 250);
			} else if (effectLayout.getVisibility() != View.VISIBLE) {
				AnimationUtils.slideAnimationBottomToPosition(effectLayout, 300);
			}
			break;
		// Mirrors the effect button, but an open seek panel is also slid down along with the
		// effects bar before the background gallery comes up.
		case R.id.bg_btn:
			if (effectLayout.getVisibility() == View.VISIBLE) {
				AnimationUtils.slideAnimationPositionToBottom(effectLayout, 250);

				if (seekBarLayout.getVisibility() == View.VISIBLE) {
					AnimationUtils.slideAnimationPositionToBottom(
							seekBarLayout, 250);
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						AnimationUtils.slideAnimationBottomToPosition(bgLayout,
								250);
					}
				}, 250);
			} else if (bgLayout.getVisibility() != View.VISIBLE) {
				AnimationUtils.slideAnimationBottomToPosition(bgLayout, 300);
			}
			break;
		case R.id.done_save_btn:

			activity.mApplication.showFullpage();
			SaveShareAlert saveShareAlert= new SaveShareAlert(activity,this);
			saveShareAlert.show();
			
			break;
		// The five seek buttons follow one pattern: if the panel is hidden, only the chosen row is
		// made visible and the panel slides in from the right; if another row is showing, that row
		// is swapped out for the chosen one; if the chosen row is already showing, nothing
		// happens.
		case R.id.smooth_btn:

			if (seekBarLayout.getVisibility() != View.VISIBLE) {
				smoothSeekLayout.setVisibility(View.VISIBLE);
				brightSeekLayout.setVisibility(View.GONE);
				contrastSeekLayout.setVisibility(View.GONE);
				opacitySeekLayout.setVisibility(View.GONE);
				saturationSeekLayout.setVisibility(View.GONE);
				AnimationUtils.slideAnimationRightToPosition(seekBarLayout, 280);
			} else if (smoothSeekLayout.getVisibility() != View.VISIBLE) {

				// The last row in this chain is taken as the visible one when none of the others
				// tested is visible.
				View changedView = null;
				if (brightSeekLayout.getVisibility() == View.VISIBLE) {
					changedView = brightSeekLayout;
				} else if (opacitySeekLayout.getVisibility() == View.VISIBLE) {
					changedView = opacitySeekLayout;
				} else if (contrastSeekLayout.getVisibility() == View.VISIBLE) {
					changedView = contrastSeekLayout;
				} else
					changedView = saturationSeekLayout;

				changeEffectSeek(changedView, smoothSeekLayout);
			}

			break;
		case R.id.color_btn:
			showColorPickerDialog(initialColor);
			break;
		
		case R.id.saturation_btn:

			if (seekBarLayout.getVisibility() != View.VISIBLE) {
				saturationSeekLayout.setVisibility(View.VISIBLE);
				smoothSeekLayout.setVisibility(View.GONE);
				opacitySeekLayout.setVisibility(View.GONE);
				brightSeekLayout.setVisibility(View.GONE);
				contrastSeekLayout.setVisibility(View.GONE);
				AnimationUtils.slideAnimationRightToPosition(seekBarLayout, 280);
			} else if (saturationSeekLayout.getVisibility() != View.VISIBLE) {

				View changedView = null;
				if (smoothSeekLayout.getVisibility() == View.VISIBLE) {
					changedView = smoothSeekLayout;
				} else if (brightSeekLayout.getVisibility() == View.VISIBLE) {
					changedView = brightSeekLayout;
				} else if (opacitySeekLayout.getVisibility() == View.VISIBLE) {
					changedView = opacitySeekLayout;
				} else
					changedView = contrastSeekLayout;

				changeEffectSeek(changedView, saturationSeekLayout);
			}

			break;
		case R.id.bright_btn:

			if (seekBarLayout.getVisibility() != View.VISIBLE) {
				brightSeekLayout.setVisibility(View.VISIBLE);
				smoothSeekLayout.setVisibility(View.GONE);
				contrastSeekLayout.setVisibility(View.GONE);
				opacitySeekLayout.setVisibility(View.GONE);
				saturationSeekLayout.setVisibility(View.GONE);
				AnimationUtils.slideAnimationRightToPosition(seekBarLayout, 280);
			} else if (brightSeekLayout.getVisibility() != View.VISIBLE) {

				View changedView = null;
				if (smoothSeekLayout.getVisibility() == View.VISIBLE) {
					changedView = smoothSeekLayout;
				} else if (opacitySeekLayout.getVisibility() == View.VISIBLE) {
					changedView = opacitySeekLayout;
				} else if (contrastSeekLayout.getVisibility() == View.VISIBLE) {
					changedView = contrastSeekLayout;
				} else
					changedView = saturationSeekLayout;

				changeEffectSeek(changedView, brightSeekLayout);
			}

			break;
		case R.id.opacity_btn:

			if (seekBarLayout.getVisibility() != View.VISIBLE) {
				opacitySeekLayout.setVisibility(View.VISIBLE);
				smoothSeekLayout.setVisibility(View.GONE);
				contrastSeekLayout.setVisibility(View.GONE);
				brightSeekLayout.setVisibility(View.GONE);
				saturationSeekLayout.setVisibility(View.GONE);
				AnimationUtils.slideAnimationRightToPosition(seekBarLayout, 280);
			} else if (opacitySeekLayout.getVisibility() != View.VISIBLE) {

				View changedView = null;
				if (smoothSeekLayout.getVisibility() == View.VISIBLE) {
					changedView = smoothSeekLayout;
				} else if (brightSeekLayout.getVisibility() == View.VISIBLE) {
					changedView = brightSeekLayout;
				} else if (contrastSeekLayout.getVisibility() == View.VISIBLE) {
					changedView = contrastSeekLayout;
				} else
					changedView = saturationSeekLayout;

				changeEffectSeek(changedView, opacitySeekLayout);
			}

			break;
		case R.id.contrast_btn:

			if (seekBarLayout.getVisibility() != View.VISIBLE) {
				contrastSeekLayout.setVisibility(View.VISIBLE);
				smoothSeekLayout.setVisibility(View.GONE);
				opacitySeekLayout.setVisibility(View.GONE);
				brightSeekLayout.setVisibility(View.GONE);
				saturationSeekLayout.setVisibility(View.GONE);
				AnimationUtils.slideAnimationRightToPosition(seekBarLayout, 280);
			} else if (contrastSeekLayout.getVisibility() != View.VISIBLE) {

				View changedView = null;
				if (smoothSeekLayout.getVisibility() == View.VISIBLE) {
					changedView = smoothSeekLayout;
				} else if (brightSeekLayout.getVisibility() == View.VISIBLE) {
					changedView = brightSeekLayout;
				} else if (opacitySeekLayout.getVisibility() == View.VISIBLE) {
					changedView = opacitySeekLayout;
				} else
					changedView = saturationSeekLayout;
				changeEffectSeek(changedView, contrastSeekLayout);
			}

			break;
		case R.id.camera_btn:

			// Manufacturer and model go to the camera helper, and the same pair chooses how
			// onActivityResult finds the photo.
			FragmentGalleryCamera.clickCameraAccept(fragment, manufacturer,
					model, Constants.FROM_CAMERA);

			break;
		case R.id.gallery_btn:

			FragmentGalleryCamera.pickFromGallery(fragment,
					Constants.FROM_GALLERY);

			break;

		default:
			break;
		}
	}

	/**
	 * Creates a new interstitial and loads it; when it has loaded, it is shown and another request
	 * is sent right away, so each later load also ends in a show.
	 */
	private void showFullPage(Activity adActivity, String adUnitId) {
		interstitial = new InterstitialAd(adActivity);
		interstitial.setAdUnitId(adUnitId);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				interstitial.show();

				AdRequest nextRequest = new AdRequest.Builder().build();
				interstitial.loadAd(nextRequest);
			}
		});
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Values are applied only when the finger lifts, not on each progress change. The four native
	 * effects re-render and read the image back through getImage, while opacity maps progress to
	 * view alpha, for example 45 becoming 0.45.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar == smoothSeekBar) {
			MixerNativeMethods.setSmooth(smoothSeekBar.getProgress());
			getImage();
		} else if (seekBar == brightSeekBar) {
			MixerNativeMethods.setBright(brightSeekBar.getProgress());
			getImage();
		} else if (seekBar == opacitySeekBar) {
			float alpha = (float) opacitySeekBar.getProgress() / 100;

			customView.changeAlpha(alpha);

		} else if (seekBar == contrastSeekBar) {
			MixerNativeMethods.setContrast(contrastSeekBar.getProgress());
			getImage();
		} else if (seekBar == saturationSeekBar) {
			MixerNativeMethods.setSaturation(saturationSeekBar.getProgress());
			getImage();
		}
		// Runs for every seek bar, opacity included, after the branch above.
		requestRender();
	}

	/**
	 * Position 0 gives a 10 by 10 bitmap whose pixels start transparent, so the background is
	 * cleared; position p above 0 decodes bgList[p - 1] sampled toward 600 by 600, so position 3
	 * loads bgList[2].
	 */
	@Override
	public void onItemClick(View parent, View v, int position) {

		if (position == 0) {
			Bitmap bitmap = Bitmap.createBitmap(10, 10,
					Bitmap.Config.ARGB_8888);
			setBackgroundOfMovingView(bitmap);
		} else {
			Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromResource(
					activity, bgList[position - 1], 600, 600);
			setBackgroundOfMovingView(bitmap);
		}

	}

	/**
	 * The view is resized to the scaled bitmap's width and height, so it no longer keeps the
	 * square size set by setMoveViewToWidthParam.
	 */
	private void setBackgroundOfMovingView(Bitmap bitmap) {

		Bitmap scaledBitmap = BitmapUtils.scaleBitmapWidth(bitmap,
				LayoutUtils.getWindowWidth());

		BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),
				scaledBitmap);
		// setBackground only exists from API 16, so older systems use the older
		// setBackgroundDrawable call.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			customView.setBackgroundDrawable(bitmapDrawable);
		} else {
			customView.setBackground(bitmapDrawable);
		}

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) customView.getLayoutParams();
		layoutParams.width = scaledBitmap.getWidth();
		layoutParams.height = scaledBitmap.getHeight();
		customView.setLayoutParams(layoutParams);

	}

	/**
	 * Sets a native flag so that the next drawn frame is kept for saving, asks for that frame,
	 * then reads it from the renderer 300 ms later on the main thread; nothing from the GL thread
	 * signals when it is ready, so the read relies on the frame being drawn within that delay.
	 */
	void getImage() {
		MixerNativeMethods.effectImageSave(true);
		requestRender();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = mixerRender.getSaveImage();
				customView.setImageView(bitmap);
			}
		}, 300);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than OK are ignored. In both branches the image is decoded sampled toward
		// 600 by 600 before being rotated and set as the background.
		if (resultCode == Activity.RESULT_OK) {
			Debug.showLogWithCustomTag(TAG, "requestCode", requestCode);
			if (requestCode == Constants.FROM_CAMERA) {

				// For this one manufacturer and model pair the path comes from the returned intent
				// URI; every other device reads a fixed temp jpg path from SaveImage.
				if (manufacturer.equals("LGE") && model.equals("LG-P970")) {

					Uri uri = data.getData();

					imagePath = GetUriPath.getRealPathFromURI(activity, uri);

				} else {
					imagePath = SaveImage.getFilePath(activity, "temp", "jpg",
							"temp");
				}

				backgroundImage = BitmapUtils.decodeSampledBitmapFromFile(
						imagePath, 600, 600);
				checkExif();

			} else if (requestCode == Constants.FROM_GALLERY) {
				// A missing intent, or a decoded bitmap that is null, returns before checkExif, so
				// the current background stays in place.
				if (data == null) {
					Debug.showLogWithCustomTag(TAG, "data null");
					return;
				}

				Uri uri = data.getData();
				try {
					imagePath = GetUriPath
							.getRealPathFromURI(activity, uri);
					Debug.showLogWithCustomTag(TAG, "imagePath", imagePath);
					backgroundImage = BitmapUtils
							.decodeSampledBitmapFromFile(imagePath, 600, 600);

					if (backgroundImage == null) {
						Debug.showLogWithCustomTag(TAG,
								"bitmap null before try catch");
						return;
					}
				} catch (Exception e) {
					Debug.showLogWithCustomTag(TAG, "in catch");
					imagePath = null;
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						if (uri == null) {
							Debug.showLogWithCustomTag(TAG, "image uri null");
						}
						InputStream input = activity
								.getContentResolver().openInputStream(uri);

						if (input == null) {
							Debug.showLogWithCustomTag(TAG,
									"input stream null");
						}

						backgroundImage = BitmapFactory.decodeStream(input,
								null, options);
						input.close();
						if (backgroundImage == null) {
							Debug.showLogWithCustomTag(TAG, "bitmap null in catch");
							return;
						}
					} catch (Exception mainException) {
						Debug.showLogWithCustomTag(TAG, "in catch in catch");
						return;

					}
				}

				checkExif();

			}
		}
	}

	/**
	 * Runs after each successful camera or gallery load and always ends by setting backgroundImage
	 * as the view background, whether or not EXIF data could be read.
	 */
	private void checkExif() {
		if (imagePath != null) {
			ExifInterface exifInterface = null;

			try {
				exifInterface = new ExifInterface(imagePath);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// images without an orientation tag are left as they are
			if (exifInterface != null) {
				// Only orientation values 6 and 8 are handled, rotating by 90 and by -90 degrees;
				// any other value leaves the bitmap as decoded.
				if ("6".equalsIgnoreCase(exifInterface
						.getAttribute(ExifInterface.TAG_ORIENTATION))) {
					backgroundImage = BitmapUtils.rotateBitmap(backgroundImage, 90);

				}
				if ("8".equalsIgnoreCase(exifInterface
						.getAttribute(ExifInterface.TAG_ORIENTATION))) {
					backgroundImage = BitmapUtils
							.rotateBitmap(backgroundImage, -90);
				}
			}
		} else {
			Debug.showLogWithCustomTag(TAG, "image path null for exif");
		}
		setBackgroundOfMovingView(backgroundImage);
	}

	public void showToast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * saveMethod and shareMethod start the same task over customView and differ only in the share
	 * flag and the dialog text.
	 */
	public void saveMethod() {
		ClickImageTask clickImageTask = new ClickImageTask(activity, this,
				manufacturer, model, customView, false, getString(R.string.saving_dialog_text));
		clickImageTask.execute();
	}

	public void shareMethod() {
		ClickImageTask clickImageTask = new ClickImageTask(activity, this,
				manufacturer, model, customView, true, getString(R.string.share_dialog_text));
		clickImageTask.execute();
	}

	/**
	 * Closes the topmost open panel, in the order seek panel, effects bar, background gallery, and
	 * finishes the activity only when none is open. Closing the seek panel also slides the effects
	 * bar down 250 ms later.
	 */
	public void onBack() {

		if (seekBarLayout.getVisibility() == View.VISIBLE) {
			AnimationUtils.slideAnimationPositionToRight(seekBarLayout, 250);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					AnimationUtils.slideAnimationPositionToBottom(effectLayout,
							250);
				}
			}, 250);

		} else if (effectLayout.getVisibility() == View.VISIBLE) {
			AnimationUtils.slideAnimationPositionToBottom(effectLayout, 250);
		} else if (bgLayout.getVisibility() == View.VISIBLE) {
			AnimationUtils.slideAnimationPositionToBottom(bgLayout, 250);
		} else {
			activity.finish();
		}

	}

	/**
	 * Passes this fragment twice, as the listener for a chosen color and as the listener for no
	 * color chosen.
	 */
	public void showColorPickerDialog(int intitialColor) {
		ColorPickerDialog colorPickerDialog = new ColorPickerDialog(activity,
				intitialColor, this, this);
		colorPickerDialog.setTitle("Pick Color");
		colorPickerDialog.show();
	}

	@Override
	public void onColorNotSelected() {

	}

	/**
	 * A solid color is set as the background in place of any bitmap, and the view returns to the
	 * window-width square, since a bitmap background may have resized it.
	 */
	@Override
	public void onColorSelected(int color) {
		initialColor = color;
		customView.setBackgroundColor(initialColor);
		setMoveViewToWidthParam();
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	/**
	 * Draws random indexes until all five distinct buttons are in viewLists; repeated draws are
	 * skipped, so the list ends up holding the buttons in a random order.
	 */
	private void randomAnim() {

		int[] ids = new int[] { R.id.effect_btn, R.id.bg_btn, R.id.camera_btn,
				R.id.gallery_btn, R.id.done_save_btn };

		// collect the buttons in random order for the sequenced entry animation
		while(viewLists.size()<ids.length){
			
			int random= new Random().nextInt(ids.length);
			if(viewLists.contains(activity.findViewById(ids[random])))			
			continue;
			else {
				viewLists.add(activity.findViewById(ids[random]));
				Debug.showLogWithCustomTag(TAG, "not contain-->", viewLists.size());
			}
		}
	

	}

	@Override
	public void onResume() {
		super.onResume();
		playAnim();
	}

	/**
	 * The animators built from viewLists are started together, and the random order from
	 * randomAnim is what sets the entry sequence of the buttons.
	 */
	public void playAnim() {

		ArrayList<Animator> animatorList = AnimationUtils
				.sequenceAnimation(viewLists, 500, 100, 0.0f, 1.0f);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animatorList);
		animatorSet.start();

	}
}
