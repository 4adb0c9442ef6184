package com.imagepick;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.utils.SaveImage;

import java.io.File;

/**
 * Camera and gallery requests started from a fragment, so the result comes back to its
 * onActivityResult.
 */
public class FragmentGalleryCamera {

	/**
	 * The camera writes the photo to the temp jpg that the caller reads back. The LG-P970 ignores
	 * that target, so it is left to return the photo's URI instead.
	 */
	public static void clickCameraAccept(Fragment fragment, String manufacturer, String model, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (!(manufacturer.equals("LGE") && model.equals("LG-P970"))) {
			File file = new File(SaveImage.getFilePath(fragment.getActivity(), "temp", "jpg", "temp"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}
		fragment.startActivityForResult(intent, requestCode);
	}

	public static void pickFromGallery(Fragment fragment, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		fragment.startActivityForResult(intent, requestCode);
	}
}
