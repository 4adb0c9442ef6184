/*
 * Drives StartActivity under Robolectric: each test builds a fresh resumed activity, clicks its
 * buttons or hands it results, runs the main looper so posted work finishes, and reads back the
 * intents, toasts and dialogs it produced. The gallery tests chain two helpers:
 * pickWithPermissions grants both permissions and taps to start the pick, then pickResult answers
 * it with a URI and returns what the activity starts next, or null.
 */
package com.calbetia.background.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.imagepick.GetUriPath;
import com.karumi.dexter.DexterActivity;
import com.utils.Constants;
import com.utils.SaveImage;
import com.utils.Sound;
import com.utils.StaticUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    StartActivity activity;

    @Before
    public void setUp() {
        // Static, so a path kept from an earlier test would otherwise carry into this activity.
        SaveImage.imagePath = null;
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before any click.
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Clicks, runs what the click posted to the main looper, and returns the next started intent,
     * or null if none was started.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads the private soundPool of the activity's Sound by reflection and asks its shadow
     * whether R.raw.sound was played; renaming that field breaks this at run time.
     */
    private boolean soundPlayed() throws Exception {
        Field pool = Sound.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(activity.sound)).wasResourcePlayed(R.raw.sound);
    }

    @Test
    public void opensWithBannerSlotAndButtonsThatClick() throws Exception {
        // The banner slot holds a single child view once started.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.adView)).getChildCount());
        // The muted click is checked before the preference turns sound on, so the later play
        // cannot count here.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("sound", false).commit();
        click(R.id.share_app_btn);
        assertFalse(soundPlayed());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("sound", true).commit();
        click(R.id.share_app_btn);
        assertTrue(soundPlayed());
    }

    @Test
    public void rateOpensTheStorePage() {
        Intent intent = click(R.id.rate_btn);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.calbetia.background.changer", intent.getDataString());
    }

    @Test
    public void shareSendsTheAppLink() {
        // The send intent is nested in the chooser's EXTRA_INTENT; its text is the app link
        // followed by the package name.
        Intent chooser = click(R.id.share_app_btn);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(StaticUtils.appLink + "com.calbetia.background.changer",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Granting both permissions first makes the tap go straight to the gallery pick; request code
     * and intent come from the two records the shadow keeps of that start.
     */
    private Intent pickWithPermissions() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.tap_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Constants.FROM_GALLERY, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        return pick;
    }

    private Intent pickResult(Intent pick, Uri uri) {
        // Answers the pick with RESULT_OK and uri as data, then returns what the activity started
        // in response.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pickedPhotoWithAPathOpensCrop() {
        // the provider's DATA column holds the URI's path
        ShadowContentResolver.registerProviderInternal("media", new SaveActivityTest.MediaProvider());
        // The provider reports the URI's path, /sdcard/DCIM/photo.jpg, and the activity passes it
        // unchanged to CropActivity.
        Intent crop = pickResult(pickWithPermissions(), Uri.parse("content://media/sdcard/DCIM/photo.jpg"));
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/photo.jpg", crop.getStringExtra(Constants.image));
    }

    @Test
    public void pickedStreamIsSavedAsTempPng() {
        // Only a stream is registered for this URI, no provider, so the image must be read from
        // the stream rather than found by path.
        Uri uri = Uri.parse("content://downloads/photo");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Real PNG bytes of an 8 by 6 bitmap, so the stream decodes as an image.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        Intent crop = pickResult(pickWithPermissions(), uri);
        File saved = new File(crop.getStringExtra(Constants.image));
        assertEquals("bg_remover.png", saved.getName());
        assertEquals(StaticUtils.appTempFolder, saved.getParentFile().getName());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void pickedStreamThatIsNoImageShowsToastAndNoResultOpensNothing() {
        Uri uri = Uri.parse("content://downloads/text");
        // Text bytes that do not decode as an image: no crop starts and a bank_image_text toast
        // shows.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("text".getBytes()));
        assertNull(pickResult(pickWithPermissions(), uri));
        assertEquals(activity.getString(R.string.bank_image_text), ShadowToast.getTextOfLatestToast());
        // A second pick answered with no data intent at all also starts nothing.
        shadowOf(activity).receiveResult(pickWithPermissions(), Activity.RESULT_OK, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test(expected = RuntimeException.class)
    public void uriWithoutPathThrows() {
        // Nothing answers for this URI, so the path lookup throws rather than returning null.
        GetUriPath.getRealPathFromURI(activity, Uri.parse("content://downloads/none"));
    }

    @Test
    public void permanentDenialShowsSettingsDialog() {
        // With no permissions granted, the tap hands the request to Dexter, whose activity is
        // started on the application and read from there.
        activity.findViewById(R.id.tap_btn).performClick();
        Intent dexter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DexterActivity dexterActivity = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both permissions come back denied; once the looper runs, the latest alert dialog must be
        // the Need Permissions prompt.
        dexterActivity.onRequestPermissionsResult(42, permissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Permissions", shadowOf(dialog).getTitle());
    }

    @Test
    public void backAsksBeforeExit() {
        // Back opens a confirm dialog instead of finishing: the negative button keeps the
        // activity, the positive one finishes it.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
