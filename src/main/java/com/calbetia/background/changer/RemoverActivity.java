/*
 * Lets the user remove parts of an image passed by file path in the intent: the decoded bitmap
 * goes into a DrawingView, and a row of buttons switches between erase, repair (normal paint),
 * zoom and tap-to-fill modes. Seek bars set brush size, brush offset and fill tolerance; brush
 * size and the horizontal offset are divided by the last zoom scale before reaching the
 * DrawingView. A tap in fill mode pushes the current bitmap onto the undo list and starts a
 * MyFillingTask, whose result returns through getFilledImage and replaces the view's bitmap.
 * initValues must run before setParam and addLisner, and it may finish the activity, which
 * onCreate checks before going on.
 */
package com.calbetia.background.changer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrilix.tasks.GetRemoverImage;
import com.prirara.utils.FloodFilledImageLisner;
import com.prirara.utils.MyFillingTask;
import com.prirara.utils.TouchFillLisner;
import com.utils.AnimationUtils;
import com.utils.BitmapUtils;
import com.utils.BrushMoveLisner;
import com.utils.Constants;
import com.utils.Debug;
import com.utils.DrawingView;
import com.utils.ImageSize;
import com.utils.LayoutUtils;
import com.utils.Sound;
import com.utils.ZoomView;

import java.util.ArrayList;
import java.util.Random;

public class RemoverActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BrushMoveLisner, ZoomView.ZoomViewListener, TouchFillLisner, FloodFilledImageLisner {

    Activity activity;
    String TAG = "RemoverActivity";
    /**
     * Each ID gets this activity as its click listener in addLisner and is shuffled into viewLists
     * by randomAnim for the entry animation.
     */
    int[] btnIDs = {
            R.id.zoom_btn,
            R.id.eraser_btn,
            R.id.history_btn,
            R.id.thresold_btn,
            R.id.reset_btn,
            R.id.setting_btn,
            R.id.undo_btn,
            R.id.done_remove_btn,

    };
    /**
     * Used only by adjustHandler, so clearing its callbacks cancels nothing but a pending hide of
     * the hint label.
     */
    Handler timerLayoutHandler;
    ArrayList<View> viewLists;
    Runnable hideTextRunnable;
    ImageView undoImageView;
    /**
     * Diameter used to scale the brush image; once the slider moves it lies in 15 to 70, and the
     * zoom-adjusted value is what the DrawingView gets.
     */
    float defaultBrushSize = 25F;
    /**
     * Offset runs from 0 to 150 and lifts the brush shape above the touch point.
     */
    int minBrushSize = 15, maxBrushSize = 70, defaultOffSet = 0, minOffSet = 0, maxOffSet = 150;
    ImageView circleMoveShape, dotImageView;
    Bitmap centerBitmap, dotBitmap;
    /**
     * Base position of the brush shape; its y is the value the offset bar subtracts from.
     */
    PointF circleImageViewPoint = null;
    /**
     * Set only in onZoomStarted and used as the divisor for stroke width and horizontal offset.
     */
    float zoomValue = 1F;
    Sound sound;
    Bitmap mImage;
    DrawingView drawingView;
    RelativeLayout bottomLayout, textLayout;
    LinearLayout settingLayout, magicLayout;
    SeekBar offsetSeekBar, brushSizeSeekBar;
    ZoomView zoomView;
    TextView selectionText;
    /**
     * Tolerance handed to MyFillingTask; the slider maps it into 10 to 100.
     */
    int defaultTollerance = 30, maxTollrance = 100, minTollrance = 10;
    SeekBar magicSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remover);
        activity = RemoverActivity.this;
        LayoutUtils.setContext(activity);
        initValues();
        // initValues finishes the activity when there is no path or the decode fails; returning
        // here keeps setParam from using a null mImage.
        if (isFinishing()) {
            return;
        }
        setParam();
        addLisner();
    }

    private void initValues() {
        sound = new Sound(activity);
        viewLists = new ArrayList<View>();
        bottomLayout = findViewById(R.id.btn_layout);
        // The source image path arrives as a string extra under Constants.crop_image.
        String inPath = getIntent().getStringExtra(Constants.crop_image);
        if (inPath == null) {
            Toast.makeText(activity, getString(R.string.image_not_load), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Asks for a sampled decode aimed at 600 by 600 and yields null on failure, which is
        // handled just below.
        mImage = BitmapUtils.decodeSampledBitmapFromFile(inPath, 600, 600);
        if (mImage == null) {
            Toast.makeText(activity, getString(R.string.image_not_load), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The size is adjusted again here, and setParam later sizes the drawing view to this
        // bitmap's width and height.
        mImage = ImageSize.changeBitmapSize(mImage);
        drawingView = findViewById(R.id.drawing_view);
        drawingView.setCanvasImage(activity, mImage);
        // Starts in erase mode with the default stroke and no offset, matching the offset bar at
        // progress 0.
        drawingView.eraser();
        drawingView.setStrokeValue(defaultBrushSize);
        drawingView.setOffSet(0F, 0F);

        zoomView = findViewById(R.id.zoom_view);
        zoomView.setListner(this);


        selectionText = findViewById(R.id.selection_text);
        textLayout = findViewById(R.id.text_layout);

        timerLayoutHandler = new Handler();
        // Fades the hint label out over 300 ms; adjustHandler schedules it 900 ms after a hint
        // appears.
        hideTextRunnable = new Runnable() {
            @Override
            public void run() {
                AnimationUtils.fadeOutAnimationHide(textLayout, 300);
            }
        };
        settingLayout = findViewById(R.id.seek_bar_layout);
        offsetSeekBar = findViewById(R.id.offset_seekbar);
        brushSizeSeekBar = findViewById(R.id.brush_size_seekbar);
        brushSizeSeekBar.setMax(100);
        // The listener is not attached yet, so defaultBrushSize stays 25 until the user moves the
        // bar. The top of the bar gives 55 * 100 / 100 + 15 = 70.
        brushSizeSeekBar.setProgress((int) defaultBrushSize);
        offsetSeekBar.setMax(100);
        offsetSeekBar.setProgress(defaultOffSet);

        magicLayout = findViewById(R.id.magic_layout);
        magicSeekBar = findViewById(R.id.magic_seekbar);
        magicSeekBar.setMax(100);
        // The listener is not attached yet, so the tolerance stays 30 until the user moves the
        // bar. Progress 20 would give 28, and the max of 100 gives 100.
        magicSeekBar.setProgress(20);

        centerBitmap = BitmapUtils.decodeSampledBitmapFromResource(activity, R.drawable.close_icon, 600, 600);
        circleMoveShape = findViewById(R.id.draw_image);
        circleMoveShape.setImageBitmap(BitmapUtils.scaleBitmap(centerBitmap, defaultBrushSize, defaultBrushSize));
        dotBitmap = BitmapUtils.getCircleBitmap(15, 15, Color.WHITE);
        dotImageView = findViewById(R.id.dot_image);
        dotImageView.setImageBitmap(dotBitmap);

        circleImageViewPoint = new PointF();
        // Read after 100 ms so layout has placed the brush shape; before layout its position would
        // not yet be real, and this y becomes the base for the offset bar.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                circleImageViewPoint.set(circleMoveShape.getX(), circleMoveShape.getY());
            }
        }, 100);
        undoImageView = findViewById(R.id.undo_sample);
        // Fills viewLists here so playAnim in onResume has every button to animate.
        randomAnim();
    }

    private void playAnim() {
        // Builds the animations for viewLists in the shuffled order from randomAnim, and the
        // AnimatorSet starts them together.
        ArrayList<Animator> mAnimatorList = AnimationUtils.sequenceAnimation(viewLists, 500, 100, 0F, 1F);
        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(mAnimatorList);
        mAnimatorSet.start();
    }

    // Fills viewLists with the buttons in random order for the entry animation
    private void randomAnim() {
        // Draws random indexes until every button view is in the list; draws that hit a view
        // already added are skipped, so the number of passes varies.
        while (viewLists.size() < btnIDs.length) {
            int lowestNum = 0;
            int highestNum = btnIDs.length - 1;
            Random rn = new Random();
            int range = highestNum - lowestNum + 1;
            int randomNum = rn.nextInt(range) + lowestNum;
            if (!viewLists.contains(findViewById(btnIDs[randomNum]))) {
                viewLists.add(findViewById(btnIDs[randomNum]));
                Debug.showLogWithCustomTag(TAG, "not contain-->", viewLists.size());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the buttons animate each time the activity comes back to the
        // front.
        playAnim();
    }

    private void setParam() {
        RelativeLayout.LayoutParams mRootParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        // Bottom bar takes 24% of the window height, for example 480 px in a 2000 px window.
        mRootParams.height = LayoutUtils.getWindowHeight() * 24 / 100;
        bottomLayout.setLayoutParams(mRootParams);
        FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) drawingView.getLayoutParams();
        // The drawing view takes the bitmap's exact pixel size.
        mParams.width = mImage.getWidth();
        mParams.height = mImage.getHeight();
        drawingView.setLayoutParams(mParams);
        zoomView.setEnableZoom(false);
        drawingView.setEnableDrawing(true);
    }

    private void addLisner() {
        // Listeners are attached only now, so the setProgress calls in initValues did not reach
        // onProgressChanged.
        for (int i : btnIDs) {
            findViewById(i).setOnClickListener(this);
        }
        offsetSeekBar.setOnSeekBarChangeListener(this);
        brushSizeSeekBar.setOnSeekBarChangeListener(this);
        magicSeekBar.setOnSeekBarChangeListener(this);
        drawingView.setLisner(this);
        drawingView.setTouchFillLisner(this);
    }

    private void adjustHandler(int timing) {
        // Passing null removes every pending callback, so repeated taps restart the hide timer
        // instead of stacking hides.
        timerLayoutHandler.removeCallbacksAndMessages(null);
        timerLayoutHandler.postDelayed(hideTextRunnable, timing);
    }

    @Override
    public void onClick(final View v) {
        sound.PlaySoundPool();
        switch (v.getId()) {
            // Zoom mode turns off drawing and filling so touches only pan and zoom.
            case R.id.zoom_btn:
                hideBrushSetting();
                zoomView.setEnableZoom(true);
                drawingView.setEnableDrawing(false);
                drawingView.setFilled(false);
                // A hint shows only when the label is hidden; while one is visible, its text and
                // timer stay as they are.
                if (textLayout.getVisibility() != View.VISIBLE) {
                    selectionText.setText(getString(R.string.zoom_text));
                    AnimationUtils.fadeInAnimationVisible(textLayout, 300);
                    adjustHandler(900);
                }
                break;

            case R.id.eraser_btn:
                hideBrushSetting();
                drawingView.eraser();
                drawingView.setFilled(false);
                zoomView.setEnableZoom(false);
                drawingView.setEnableDrawing(true);
                if (textLayout.getVisibility() != View.VISIBLE) {
                    selectionText.setText(getString(R.string.eraser_text));
                    AnimationUtils.fadeInAnimationVisible(textLayout, 300);
                    adjustHandler(900);
                }
                break;

            case R.id.history_btn:
                hideBrushSetting();
                // Repair mode switches the paint from eraser to normal painting.
                drawingView.normalPaint();
                zoomView.setEnableZoom(false);
                drawingView.setEnableDrawing(true);
                drawingView.setFilled(false);
                if (textLayout.getVisibility() != View.VISIBLE) {
                    selectionText.setText(getString(R.string.repair_text));
                    AnimationUtils.fadeInAnimationVisible(textLayout, 300);
                    adjustHandler(900);
                }
                break;

            case R.id.reset_btn:
                // The dialog is asynchronous; the panels close at once, whatever the user picks.
                resetAlert(activity);
                hideBrushSetting();
                break;

            case R.id.setting_btn:
                // If the tolerance panel is open it slides down first, and the settings panel
                // rises after 350 ms, after the 250 ms slide has ended.
                if (magicLayout.getVisibility() == View.VISIBLE) {
                    AnimationUtils.slideAnimationPositionToBottom(magicLayout, 250);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AnimationUtils.slideAnimationBottomToPosition(settingLayout, 250);
                        }
                    }, 350);
                } else {
                    // A second tap while settings are open does nothing; the panel closes through
                    // a mode button or back.
                    if (settingLayout.getVisibility() != View.VISIBLE) {
                        AnimationUtils.slideAnimationBottomToPosition(settingLayout, 350);
                    }
                }
                break;

            case R.id.undo_btn:
                drawingView.undoDrawing(activity, mImage);
                break;

            case R.id.done_remove_btn:
                // The drawing view goes to GetRemoverImage, which runs as an asynchronous task.
                new GetRemoverImage(activity, drawingView).execute();
                break;


            case R.id.thresold_btn:
                // Resets zoom and turns off both zooming and drawing; setFilled(true) is the fill
                // state, which every other mode button clears.
                zoomView.setOriginalZoom();
                zoomView.setEnableZoom(false);
                drawingView.setEnableDrawing(false);
                drawingView.setFilled(true);
                if (textLayout.getVisibility() != View.VISIBLE) {
                    selectionText.setText(getString(R.string.magic_text));
                    AnimationUtils.fadeInAnimationVisible(textLayout, 300);
                    adjustHandler(900);
                }

                // Mirrors the settings button: an open settings panel slides away before the
                // tolerance panel rises.
                if (settingLayout.getVisibility() == View.VISIBLE) {
                    AnimationUtils.slideAnimationPositionToBottom(settingLayout, 250);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AnimationUtils.slideAnimationBottomToPosition(magicLayout, 250);
                        }
                    }, 350);
                } else {
                    if (magicLayout.getVisibility() != View.VISIBLE) {
                        AnimationUtils.slideAnimationBottomToPosition(magicLayout, 350);
                    }
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == brushSizeSeekBar) {
            // Float arithmetic: progress 50 gives 55 * 50 / 100 + 15 = 42.5, and at zoom 2 the
            // stroke becomes 21.25 while the brush image stays 42.5.
            defaultBrushSize = (maxBrushSize - minBrushSize) * progress / 100.0F + minBrushSize;
            drawingView.setStrokeValue(defaultBrushSize / zoomValue);
            circleMoveShape.setImageBitmap(BitmapUtils.scaleBitmap(centerBitmap, defaultBrushSize, defaultBrushSize));

        } else if (seekBar == offsetSeekBar) {
            // Integer arithmetic truncates: progress 33 gives 150 * 33 / 100 = 49; the horizontal
            // offset is divided by zoom, the vertical one is not, and the shape moves up from its
            // stored base.
            defaultOffSet = (maxOffSet - minOffSet) * progress / 100 + minOffSet;
            drawingView.setOffSet((defaultOffSet / zoomValue), defaultOffSet);
            circleMoveShape.setY(circleImageViewPoint.y - defaultOffSet);
        } else if (seekBar == magicSeekBar) {
            // Integer arithmetic: progress 20 gives 90 * 20 / 100 + 10 = 28, and 100 gives 100.
            defaultTollerance = (maxTollrance - minTollrance) * progress / 100 + minTollrance;

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void moveBrush(float orgX, float orgY, float bitMapXPoints, float bitmapYPoints) {
        // Centers the brush shape on the bitmap point and the dot on the raw touch point;
        // getWidth() / 2 is integer division.
        circleMoveShape.setX(bitMapXPoints - (circleMoveShape.getWidth() / 2));
        circleMoveShape.setY(bitmapYPoints - (circleMoveShape.getHeight() / 2));
        // Keeps the shape's x but bases y on the touch point, so a later offset change moves the
        // shape relative to the finger.
        circleImageViewPoint.set(circleMoveShape.getX(), orgY - (circleMoveShape.getHeight() / 2));
        dotImageView.setX(orgX - (dotImageView.getWidth() / 2));
        dotImageView.setY(orgY - (dotImageView.getHeight() / 2));
    }


    /**
     * Slides down whichever of the two panels is open.
     */
    private void hideBrushSetting() {
        if (settingLayout.getVisibility() == View.VISIBLE) {
            AnimationUtils.slideAnimationPositionToBottom(settingLayout, 350);
        }
        if (magicLayout.getVisibility() == View.VISIBLE) {
            AnimationUtils.slideAnimationPositionToBottom(magicLayout, 350);
        }
    }

    public void resetAlert(final Activity activity) {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault_Dialog_MinWidth));
        builder.setTitle(R.string.reset_alert_title);
        builder.setMessage(R.string.reset_alert_string);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("Reset", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Reset reloads the decoded image, which later fills never replace, so all edits
                // are dropped; Cancel only closes the dialog.
                drawingView.setCanvasImage(activity, mImage);
            }
        });

        builder.show();

    }


    @Override
    public void onBackPressed() {
        // Back closes an open panel first, settings ahead of tolerance, and leaves the activity
        // only when neither is visible.
        if (settingLayout.getVisibility() == View.VISIBLE) {
            AnimationUtils.slideAnimationPositionToBottom(settingLayout, 350);
        } else if (magicLayout.getVisibility() == View.VISIBLE) {
            AnimationUtils.slideAnimationPositionToBottom(magicLayout, 350);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onZooming(float scale, float xBitmapPoint, float yBitmapPoint) {

    }

    @Override
    public void onZoomStarted(float scale, float xBitmapPoint, float yBitmapPoint) {
        // For example, brush 42.5 at scale 2 gives stroke 21.25, and offset 100 gives a horizontal
        // offset of 50 with vertical 100.
        zoomValue = scale;
        float newStroke = defaultBrushSize / scale;
        drawingView.setStrokeValue(newStroke);
        drawingView.setOffSet((defaultOffSet / zoomValue), defaultOffSet);
    }

    @Override
    public void onZoomEnded(float scale, float xBitmapPoint, float yBitmapPoint) {

    }

    @Override
    public void undoMethod(Bitmap bitmap) {
        // Shows the bitmap the drawing view passes back in the undo preview.
        undoImageView.setImageBitmap(bitmap);
    }

    @Override
    public void getTouchPoint(int x, int y) {
        Bitmap mBitmap = drawingView.getBitmap();
        // The bitmap goes onto the undo list before the colour check, so it is pushed even when no
        // fill runs.
        drawingView.addInUndoList(mBitmap);
        Point touchPoint = new Point(x, y);
        // x and y must lie inside the bitmap, since Bitmap.getPixel throws for points outside it.
        int targetColor = mBitmap.getPixel(x, y);
        // A transparent pixel has nothing to clear, so no fill task starts.
        if (targetColor != Color.TRANSPARENT) {
            MyFillingTask myTask = new MyFillingTask(activity, mBitmap, touchPoint, targetColor, Color.TRANSPARENT, defaultTollerance);
            myTask.setLisner(this);
            myTask.execute();
        }
    }

    @Override
    public void getFilledImage(Bitmap mImage) {
        // The parameter shadows the mImage field, so the image Reset and undo reload stays the
        // decoded one.
        undoImageView.setImageBitmap(mImage);
        drawingView.updateBitmap(mImage);
    }
}
