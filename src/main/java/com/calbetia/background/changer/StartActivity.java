/*
 * Start screen that wires three buttons (rate, share and an image tap) and sends the image tap
 * through a runtime request for camera and storage permissions before opening the gallery picker.
 * The picked image comes back in onActivityResult, which first tries to resolve the Uri to a file
 * path and, if that throws, decodes the stream and saves a temporary PNG. The resulting path is
 * kept in imagePath, the state shared with moveToCropActivity, so it must be set before that call,
 * which passes it to CropActivity. Back presses call the application's showFullpage and then ask
 * for exit confirmation.
 */
package com.calbetia.background.changer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.horizontalscroll.OnCustomListener;
import com.imagepick.GetUriPath;
import com.imagepick.ImagePick;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.utils.AUtils;
import com.utils.Constants;
import com.utils.Debug;
import com.utils.LayoutUtils;
import com.utils.SaveImage;
import com.utils.Sound;
import com.utils.StaticUtils;

import java.io.InputStream;
import java.util.List;

public class StartActivity extends Activity implements OnCustomListener, View.OnClickListener{
	Activity activity;
	
	MApplication mApplication;
	Sound sound;
	
	boolean isDebug =false;
	String TAG=StartActivity.class.getSimpleName();
	
	/**
	 * Each id here gets this activity as its click listener in onCreate, and onClick switches on
	 * the same three ids, so an id added here also needs a case there.
	 */
	int [] btnIds = {R.id.rate_btn,R.id.tap_btn, R.id.share_app_btn };
	/**
	 * Path of the chosen image; null means no usable image, and moveToCropActivity then shows a
	 * toast instead of starting CropActivity.
	 */
	String imagePath=null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		activity = this;
		LayoutUtils.setContext(activity);
		// Debug.isDebug is static, so this overwrites the flag for every later reader, not just
		// for this screen.
		Debug.isDebug = isDebug;
		
		mApplication = (MApplication) getApplication();
		mApplication.initBannerAd(activity, null);
		mApplication.initFullpage(activity);
		sound = new Sound(this);
		
		int[] drawableList = new int[10];
		String[] modeList = new String[10];
		for (int i = 0; i < drawableList.length; i++) {
			drawableList[i] = R.drawable.ic_launcher;
			modeList[i] = Integer.toString(i);
		}
		
		for (int i : btnIds) {
			findViewById(i).setOnClickListener(this);
		}
		
	}

	@Override
	public void onItemClick(View view, View view_main, int position) {
		Debug.showLogWithCustomTag(TAG, "position->", position);
		
	}


	@Override
	public void onClick(View v) {
		// The click sound plays before the switch, so it plays for every click, including ids that
		// match no case.
		sound.PlaySoundPool();
		switch(v.getId()){
			case R.id.rate_btn:
				AUtils.rate(activity);
				break;
			case R.id.tap_btn:
				// The gallery opens only after the permission check succeeds; see
				// requestCameraPermission.
				requestCameraPermission();
				break;
			case R.id.share_app_btn:
				AUtils.share(activity);
				break;
		}
		
	}
	
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			// Only a successful gallery result with a non-null intent is handled; any other
			// request code, including 101 from the settings screen, is ignored.
			if (resultCode ==RESULT_OK) {
				if (requestCode == Constants.FROM_GALLERY && data != null) {
					
					Uri selectedImageUri = data.getData();

						try {
							// An exception from the path lookup or from moveToCropActivity itself
							// drops into the stream-decoding fallback below.
							imagePath = GetUriPath.getRealPathFromURI(activity, selectedImageUri);
							moveToCropActivity();
						}catch (Exception e) {
							Debug.showLogWithCustomTag(TAG, "in catch");
							// fall back to decoding the stream and saving a temporary copy
							try{
			                    
			                    BitmapFactory.Options options=new BitmapFactory.Options();
			                    // A failed decode or save must not leave an earlier save's path here.
			                    SaveImage.imagePath = null;
			                    
			                    InputStream input=getContentResolver().openInputStream(selectedImageUri);
			                    // decodeStream returns null when the stream is not a decodable
			                    // image; that case shows a toast and leaves SaveImage.imagePath
			                    // null.
			                    Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
			                    if(bitmap==null){
			                    	Toast.makeText(activity,getString( R.string.bank_image_text), Toast.LENGTH_SHORT).show();
			                    }else{
			                            try {
			                            	// Saves as PNG at quality 100 into the app temp
			                            	// folder; any failure is swallowed, and the path is
			                            	// read back from SaveImage.imagePath below.
			                            	SaveImage.saveTemporaryImage(activity, bitmap, "bg_remover", StaticUtils.appTempFolder, "png", Bitmap.CompressFormat.PNG, 100, false);
											
										} catch (Exception e2) {
											
										}
			                    }
			                    // Because the static path was cleared before decoding, a null
			                    // bitmap or a failed save leaves imagePath null here.
			                    imagePath=SaveImage.imagePath;
					            input.close();
					            
					            // With a null path this shows the blank-image toast rather than
					            // starting the crop screen.
					            moveToCropActivity();
				            }catch(Exception e1){
				            	// A failure to open the stream or to close it is only logged, and
				            	// no crop screen opens.
				            	Debug.showLogWithCustomTag(TAG, "in catch in catch");
				            }
						}
						
					}
			}
	}
	
	private void moveToCropActivity(){
		
		// Null here means neither the path lookup nor the fallback save produced a file.
		if (imagePath == null) {
			Toast.makeText(activity, getString(R.string.bank_image_text), Toast.LENGTH_SHORT).show();
			
		} else {
			Intent intent = new Intent(activity, CropActivity.class);
			// The path travels as a string extra under the Constants.image key.
			intent.putExtra(Constants.image, imagePath);
			startActivity(intent);
			Debug.showLogWithCustomTag(TAG, "Image path for move-->", imagePath);
		}
		
	}
	
	
	/**
	 * Asks for CAMERA and WRITE_EXTERNAL_STORAGE together; onSameThread makes the listener
	 * callbacks run on the thread that called check.
	 */
	private void requestCameraPermission() {
		Dexter.withActivity(this)
				.withPermissions(
                         android.Manifest.permission.CAMERA,
                         android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.withListener(new MultiplePermissionsListener() {
					@Override
					public void onPermissionsChecked(MultiplePermissionsReport report) {
						// check if all permissions are granted
						if (report.areAllPermissionsGranted()) {
							
							// A freshly built VmPolicy has no detections enabled, so this clears
							// any VM policy checks before the picker starts.
							StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
							
							 // The pick result arrives in onActivityResult with requestCode
							 // Constants.FROM_GALLERY.
							 ImagePick.pickFromGallery(activity, Constants.FROM_GALLERY);
							
						}

						// check for permanent denial of any permission
						if (report.isAnyPermissionPermanentlyDenied()) {
							// show alert dialog navigating to Settings
							showSettingsDialog();
						}
					}

					@Override
					public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
						// Continuing the token lets the system permission prompt show again
						// without a rationale being shown first.
						token.continuePermissionRequest();
					}
				}).
				onSameThread().check();
	}

	/**
	 * Showing Alert Dialog with Settings option
	 * Navigates user to app settings
	 */
	private void showSettingsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Need Permissions");
		builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
		builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				openSettings();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();

	}

	// navigating user to app settings
	private void openSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		// Request code 101 has no branch in onActivityResult, so returning from settings does not
		// reopen the picker; the user taps again.
		startActivityForResult(intent, 101);
	}

	@Override
	public void onBackPressed() {
		// showFullpage runs before the dialog is built, whichever button the user then picks.
		mApplication.showFullpage();

		new AlertDialog.Builder(this)
		.setIcon(R.drawable.ic_launcher)
		.setTitle("Exit Alert!!")
		.setMessage("Do you really want to exit...")
		.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only dismisses the dialog, and the activity stays open.
				return;
				
			}
		}).show();
	}

}
