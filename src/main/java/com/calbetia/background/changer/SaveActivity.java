/*
 * Loads an image from the file path given in the intent, keeps it in the public image field and
 * shows a SaveFragment in the container. Back presses and resumes are passed on to that fragment,
 * and back also calls the application's showFullpage first. When the activity is destroyed, it
 * deletes the files in the app's temporary folder.
 */
package com.calbetia.background.changer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quarevex.SaveFragment;
import com.utils.BitmapUtils;
import com.utils.Constants;
import com.utils.LayoutUtils;
import com.utils.SaveImage;
import com.utils.StaticUtils;

import java.io.File;

public class SaveActivity extends FragmentActivity {

    String TAG = SaveActivity.class.getSimpleName();
    /**
     * The cast requires the app's Application class to be MApplication, or onCreate throws.
     */
    public MApplication mApplication;
    public Fragment currentFragment;
    public Bitmap image;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        LayoutUtils.setContext(SaveActivity.this);
        activity = SaveActivity.this;
        mApplication = (MApplication) getApplication();
        // Set up here because onBackPressed calls showFullpage on the same object.
        mApplication.initFullpage(activity);
        String inPath = getIntent().getStringExtra(Constants.crop_image);
        if (inPath == null) {
            Toast.makeText(activity, getString(R.string.image_not_load), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Same sampled decode as the editing screen; a null result ends the activity below.
        image = BitmapUtils.decodeSampledBitmapFromFile(inPath, 600, 600);
        if (image == null) {
            Toast.makeText(activity, getString(R.string.image_not_load), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The fragment is added only once image is set, and never to the back stack.
        changeFragment(new SaveFragment(), getSupportFragmentManager().beginTransaction(), "cropFragment");

    }

    public void changeFragment(final Fragment fragment, FragmentTransaction transaction, final String name) {
        int stackSize = getSupportFragmentManager().getBackStackEntryCount();
        FragmentManager fm = getSupportFragmentManager();
        // Each back stack entry is popped by id, inclusive; popBackStack is asynchronous, so the
        // indexes stay valid while the loop runs.
        for (int i = 0; i < stackSize; i++) {
            fm.popBackStack(getSupportFragmentManager().getBackStackEntryAt(i).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Kept so back and resume can be forwarded to the fragment.
        currentFragment = fragment;
        transaction.replace(R.id.container_layout, fragment, name).commit();

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so leaving the screen is left to
        // SaveFragment.onBack.
        mApplication.showFullpage();
        if (currentFragment instanceof SaveFragment) {
            ((SaveFragment) currentFragment).onBack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clear the temporary image folder
        String path = SaveImage.getDirectoryPath(activity, StaticUtils.appTempFolder);
        if (path != null) {
            File dir = new File(path);
            if (dir.isDirectory()) {
                File[] listFile = dir.listFiles();
                if (listFile != null) {
                    // Only top-level entries are deleted; File.delete fails on a non-empty
                    // subdirectory, and its result is ignored.
                    for (File mfile : listFile) {
                        mfile.delete();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the activity's resume on to the fragment as a direct call.
        if (currentFragment instanceof SaveFragment) {
            ((SaveFragment) currentFragment).onResume();
        }
    }


}
