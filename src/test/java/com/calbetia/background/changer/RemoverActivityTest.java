/*
 * Exercises RemoverActivity's brush, history, magic, zoom, undo, reset and panel controls on a
 * generated cut-out, reading results as pixel alpha from the DrawingView bitmap. start runs before
 * every test: it makes AsyncTask work run inline, writes the picture, launches with its path under
 * Constants.crop_image and idles once. Helpers send single-finger strokes along a horizontal line
 * or a two-finger pinch straight to a view, and click buttons by id. Coordinates are in fitted
 * view space, where the picture's middle column lands at x 160.
 */
package com.calbetia.background.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.utils.Constants;
import com.utils.DrawingView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RemoverActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    RemoverActivity activity;
    DrawingView drawingView;

    /** 100x100 cut-out (320x320 once fitted): green top-left, a bluer green below it, red right. */
    @Before
    public void start() throws Exception {
        // Running AsyncTask executors through Runnable::run makes background work finish inside
        // the call that starts it, so tests only need to idle for the results it posts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                // Columns 50 and up are red. On the left, rows below 50 are pure green and the
                // rest add 20 blue, a small gap the magic test uses to tell tolerance 0 from 30.
                bitmap.setPixel(x, y, x >= 50 ? Color.rgb(200, 0, 0) : y < 50 ? Color.rgb(0, 200, 0) : Color.rgb(0, 200, 20));
            }
        }
        File file = folder.newFile("cut.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoverActivity.class)
                .putExtra(Constants.crop_image, file.getPath());
        activity = Robolectric.buildActivity(RemoverActivity.class, intent).setup().get();
        drawingView = activity.findViewById(R.id.drawing_view);
        // A zero-length idle runs messages posted during setup without advancing the clock.
        idle(0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void stroke(View view, float x1, float x2, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y);
        // The midpoint move gives the path two segments; with x1 20 and x2 140, the stroke passes
        // through x 80, where the tests sample.
        touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y);
        touch(view, MotionEvent.ACTION_MOVE, x2, y);
        touch(view, MotionEvent.ACTION_UP, x2, y);
    }

    /** Two fingers on a diagonal, spread twice. */
    private static void pinch(View view) {
        // Pointer 0 keeps the default id 0 and pointer 1 gets id 1; the coordinate objects are
        // refilled before each event.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        props[1].id = 1;
        // Sequence: first finger down, second finger down, two moves, second finger up; the second
        // finger's index 1 is packed into the action's pointer-index bits.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        // Finger 0 sits at (s,s) and finger 1 at (320-s,320-s), so the gap on each axis grows from
        // 160 to 200 to 240 over the moves.
        int[] spread = {80, 80, 60, 40, 40};
        for (int i = 0; i < actions.length; i++) {
            coords[0].x = coords[0].y = spread[i];
            coords[1].x = coords[1].y = 320 - spread[i];
            // The pointer count is 1 for the first event and 2 for the rest; the x and y precision
            // are both 1.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], i == 0 ? 1 : 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // A final single-finger up ends the gesture at finger 0's last position.
        touch(view, MotionEvent.ACTION_UP, 40, 40);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private int alpha(int x, int y) {
        // Zero alpha means the pixel has been erased; 255 means it is intact.
        return Color.alpha(drawingView.getBitmap().getPixel(x, y));
    }

    @Test
    public void eraseAndRepairFollowTheFingerWithBrushSizeAndOffset() {
        // A stroke at y 100 clears (80,100); (80,120) lies 20 px off the line, beyond the default
        // brush, and stays opaque.
        stroke(drawingView, 20, 140, 100);
        assertEquals(0, alpha(80, 100));
        assertEquals(255, alpha(80, 120));
        ImageView marker = activity.findViewById(R.id.draw_image), dot = activity.findViewById(R.id.dot_image);
        // The marker is centred on the finger's last x, 140, and the dot on the stroke's y, 100.
        assertEquals(140, marker.getX() + marker.getWidth() / 2, 0);
        assertEquals(100, dot.getY() + dot.getHeight() / 2, 0);

        // In history mode the same stroke paints back mImage's pixels, so (80,100) matches the
        // original again.
        click(R.id.history_btn);
        stroke(drawingView, 20, 140, 100);
        assertEquals(activity.mImage.getPixel(80, 100), drawingView.getBitmap().getPixel(80, 100));

        // a 53.5 brush reaches 20 px off the line; the default 25 does not
        click(R.id.eraser_btn);
        ((SeekBar) activity.findViewById(R.id.brush_size_seekbar)).setProgress(70);
        // The marker bitmap takes the brush width, truncated from 53.5 to 53.
        assertEquals(53, ((BitmapDrawable) marker.getDrawable()).getBitmap().getWidth());
        stroke(drawingView, 20, 140, 200);
        // A stroke at y 200 now clears (80,220), 20 px below the line.
        assertEquals(0, alpha(80, 220));

        // offset 150: the finger at y 300 erases at y 150, where the marker now sits
        ((SeekBar) activity.findViewById(R.id.offset_seekbar)).setProgress(100);
        stroke(drawingView, 180, 300, 300);
        assertEquals(0, alpha(240, 150));
        // The finger's own row stays opaque, so the stroke was drawn only at the offset position.
        assertEquals(255, alpha(240, 300));
        assertEquals(150, marker.getY() + marker.getHeight() / 2, 0);
    }

    @Test
    public void withoutAPathOrADecodablePictureTheScreenCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoverActivity.class);
        // One intent is reused: first with a null path, then with a zero-byte file that decodes to
        // nothing; both must finish during create and toast image_not_load.
        for (String path : new String[] {null, folder.newFile("empty.png").getPath()}) {
            RemoverActivity closed = Robolectric.buildActivity(RemoverActivity.class,
                    intent.putExtra(Constants.crop_image, path)).create().get();
            assertTrue(closed.isFinishing());
            assertEquals(closed.getString(R.string.image_not_load), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void magicTapClearsTheConnectedColourWithinTheTolerance() {
        click(R.id.thresold_btn);
        SeekBar tolerance = activity.findViewById(R.id.magic_seekbar);
        // Tolerance 0 clears only exact matches connected to the tap. (100,100) is the same pure
        // green and goes, while the bluer green at (40,280) and the red at (280,40) stay.
        tolerance.setProgress(0);
        touch(drawingView, MotionEvent.ACTION_DOWN, 40, 40);
        idle(0);
        assertEquals(0, alpha(40, 40));
        assertEquals(0, alpha(100, 100));
        assertEquals(255, alpha(40, 280));
        assertEquals(255, alpha(280, 40));

        // After undo, tolerance 30 covers the 20-blue difference, so the lower green clears too,
        // while red remains.
        click(R.id.undo_btn);
        tolerance.setProgress(30);
        touch(drawingView, MotionEvent.ACTION_DOWN, 40, 40);
        idle(0);
        assertEquals(0, alpha(40, 280));
        assertEquals(255, alpha(280, 40));

        // Tapping an area that is already clear must leave the very same bitmap object in the
        // view.
        Bitmap filled = drawingView.getBitmap();
        touch(drawingView, MotionEvent.ACTION_DOWN, 40, 40);
        idle(0);
        assertSame(filled, drawingView.getBitmap());
    }

    @Test
    public void zoomPinchesWithoutDrawingAndShowsItsHint() {
        // Zoom mode shows the hint layout with the zoom_text string.
        click(R.id.zoom_btn);
        View hint = activity.findViewById(R.id.text_layout);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(activity.getString(R.string.zoom_text), ((TextView) activity.findViewById(R.id.selection_text)).getText().toString());

        View zoomView = activity.findViewById(R.id.zoom_view);
        pinch(zoomView);
        // Spreading the fingers must scale the drawing view past 1.1, with zoomValue tracking that
        // scale; a stroke on the zoom view must leave the picture unerased.
        assertTrue(drawingView.getScaleX() > 1.1F);
        assertEquals(drawingView.getScaleX(), activity.zoomValue, 0.001F);
        stroke(zoomView, 20, 140, 100);
        assertEquals(255, alpha(80, 100));

        // After 1.3 s the hint has hidden itself; switching to the magic tool brings the scale and
        // zoomValue back to exactly 1.
        idle(1300);
        assertEquals(View.GONE, hint.getVisibility());
        click(R.id.thresold_btn);
        assertEquals(1F, drawingView.getScaleX(), 0F);
        assertEquals(1F, activity.zoomValue, 0F);
    }

    @Test
    public void undoAndResetBringBackThePicture() {
        // One undo restores the stroke; a second, with nothing left to undo, shows no_more_undo.
        stroke(drawingView, 20, 140, 100);
        click(R.id.undo_btn);
        assertEquals(255, alpha(80, 100));
        click(R.id.undo_btn);
        assertEquals(activity.getString(R.string.no_more_undo), ShadowToast.getTextOfLatestToast());

        stroke(drawingView, 20, 140, 100);
        click(R.id.reset_btn);
        // Reset asks for confirmation, and only the dialog's positive button restores mImage's
        // pixels.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(activity.mImage.getPixel(80, 100), drawingView.getBitmap().getPixel(80, 100));
    }

    @Test
    public void panelsTakeTurnsBackClosesThemAndDoneOpensSave() {
        stroke(drawingView, 20, 140, 100);
        // The settings and magic panels take turns: opening magic hides settings once a second of
        // clock time has passed.
        View settings = activity.findViewById(R.id.seek_bar_layout), magic = activity.findViewById(R.id.magic_layout);
        click(R.id.setting_btn);
        assertEquals(View.VISIBLE, settings.getVisibility());
        click(R.id.thresold_btn);
        idle(1000);
        assertEquals(View.GONE, settings.getVisibility());
        assertEquals(View.VISIBLE, magic.getVisibility());
        // Back closes the open panel without finishing; only with no panel open does it finish the
        // activity.
        activity.onBackPressed();
        idle(1000);
        assertEquals(View.GONE, magic.getVisibility());
        assertFalse(activity.isFinishing());

        // Done writes the edited bitmap and starts SaveActivity with its path; the stroked row at
        // y 100 is transparent in that file, and y 200 is opaque.
        click(R.id.done_remove_btn);
        idle(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra(Constants.crop_image));
        assertEquals(0, Color.alpha(saved.getPixel(80, 100)));
        assertEquals(255, Color.alpha(saved.getPixel(80, 200)));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
