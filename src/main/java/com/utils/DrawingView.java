/*
 * Lets the user paint or erase strokes on a working copy of a bitmap shown in this image view.
 * setCanvasImage needs to run before drawing, since it creates the working bitmap, the canvas that
 * targets it and the reference image that painted strokes are masked against. Touches flow from
 * onTouchEvent through touch_start, touch_move and touch_up, which build a smoothed path, draw it
 * onto the working canvas and push a pre-stroke snapshot onto a bounded undo list. undoDrawing
 * pops the newest snapshot and rebuilds the working bitmap from it through updateBitmap. When
 * drawing is disabled, a down touch goes to the fill listener instead.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.prirara.utils.TouchFillLisner;
import com.calbetia.background.changer.R;

import java.util.ArrayList;

public class DrawingView extends ImageView {

    /**
     * Minimum movement in pixels on either axis before a move extends the path; touch_start also
     * ignores downs with both coordinates below it.
     */
    private static final float TOUCH_TOLERANCE = 5;
    /**
     * Reference image given to setCanvasImage; non-eraser strokes are replaced by its pixels
     * through SRC_IN in drawImageOnCanvas.
     */
    Bitmap undoBitmap;
    /**
     * Mutable ARGB_8888 working bitmap that drawingCanvas draws into and the view displays;
     * getBitmap returns it.
     */
    private Bitmap eraserBitmap;
    private Canvas drawingCanvas;
    private Path mPath;
    private Paint mPaint;
    private float mX, mY;
    BrushMoveLisner lisner;
    TouchFillLisner touchFillLisner;
    boolean isEraser = false;
    String TAG = "DrawingView";
    /**
     * Pre-stroke snapshots, oldest first, capped at 15 entries by addInUndoList.
     */
    ArrayList<Bitmap> undoBitmapList = new ArrayList<Bitmap>();
    Context context;
    /**
     * pathOffset is subtracted from touch y before drawing, imageViewOffset from the raw y sent to
     * the brush listener, and strokeValue is the width each new paint gets.
     */
    float pathOffset,imageViewOffset,strokeValue;
    /**
     * isEnableDrawing chooses between drawing and tap-to-fill in onTouchEvent; isFilled also gates
     * the fill callback.
     */
    boolean isEnableDrawing,isFilled;
    public DrawingView(final Context context) {
        super(context);
        this.context=context;
        mPaint = new Paint();
        mPath = new Path();
        // strokeValue is still 0 here, so strokes use width 0, which Android draws as a hairline,
        // until setStrokeValue is called.
        normalPaint();
    }

    public DrawingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        mPaint = new Paint();
        mPath = new Path();
        normalPaint();
    }

    public void setLisner(BrushMoveLisner lisner) {
        this.lisner = lisner;
    }

    public void setTouchFillLisner(TouchFillLisner touchFillLisner){
    this.touchFillLisner=touchFillLisner;
    }
    /**
     * Builds a fresh red, round-capped stroke paint with the stored strokeValue and leaves eraser
     * mode, so drawImageOnCanvas applies its masking step again.
     */
    public void normalPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(strokeValue);
        isEraser = false;
    }

    /**
     * The paint ends up transparent with DST_IN, which keeps destination pixels only where the
     * source has alpha, so the stroke clears what it covers on the working bitmap.
     */
    public void eraser() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(strokeValue);
        mPaint.setARGB(0, 1, 1, 1);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        isEraser = true;
        mPaint.setColor(Color.TRANSPARENT);
    }

    public void setOffSet(float pathOffset,float imageViewOffset){
    this.pathOffset=pathOffset;
        this.imageViewOffset=imageViewOffset;

    }
    /**
     * Changes the current paint in place as well as the stored value, so the new width applies to
     * the stroke in progress and to paints built later.
     */
    public void setStrokeValue(float strokeValue) {
if(mPaint==null){
    mPaint=new Paint();
}
        this.strokeValue = strokeValue;
        mPaint.setStrokeWidth(strokeValue);
    }

    public void touch_start(final float x, final float y,float rawX,float rawY) {
        // A down with both coordinates under 5, e.g. (3, 2), starts nothing: no moveTo and no
        // snapshot; (3, 40) starts a stroke.
        if (x < TOUCH_TOLERANCE && y < TOUCH_TOLERANCE) {

        } else {
            mX = x;
            mY = y;
            mPath.moveTo(x, y);
            // Snapshot of the bitmap before this stroke, so undo returns to the state just before
            // it.
            Bitmap b = getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            if (b != null) {
                addInUndoList(b);

            }
            if (lisner != null) {
                // The listener gets raw screen coordinates, with the second y shifted up by
                // imageViewOffset.
                lisner.moveBrush(rawX, rawY, rawX, rawY-imageViewOffset);
            }
        }
    }

    public void touch_move(final float x, final float y,float rawX,float rawY) {
        final float dx = Math.abs(x - mX);
        final float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

            // The previous point is the control point and the midpoint the end, which smooths the
            // curve; from (10, 10) to (20, 30) it curves to (15, 20).
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
            if (lisner != null) {
                lisner.moveBrush(rawX, rawY, rawX, rawY-imageViewOffset);
            }
        }

        // Redraws on every move event, including those under the tolerance.
        drawImageOnCanvas();

    }

    /**
     * Draws the whole current path onto the working bitmap; for normal strokes it then redraws the
     * reference through SRC_IN, which takes the reference colors wherever the working bitmap has
     * alpha, so red strokes are replaced by the reference pixels beneath them.
     */
    private void drawImageOnCanvas() {
        drawingCanvas.drawPath(mPath, mPaint);
        if (!isEraser) {
            Canvas eraserCanvas = new Canvas(eraserBitmap);
            Paint pr = new Paint();
            pr.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            eraserCanvas.drawBitmap(undoBitmap, 0, 0, pr);
            drawingCanvas.drawBitmap(eraserBitmap, 0, 0, new Paint());
        }
        setImageBitmap(eraserBitmap);


    }

    public void touch_up() {
        // Ends the path at the last accepted point before the final draw; the reset after it makes
        // the next stroke start with an empty path.
        mPath.lineTo(mX, mY);
        drawImageOnCanvas();
        mPath.reset();

    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {


        // View-relative coordinates; the raw screen coordinates are read separately for the brush
        // listener.
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Debug.showLogWithCustomTag(TAG,"touch called");
                if(isEnableDrawing){
                    touch_start(x, y-pathOffset,event.getRawX(),event.getRawY());

                }else {
                    if(isFilled&&touchFillLisner!=null){
                        // The fill listener gets unshifted view coordinates truncated to int.
                        touchFillLisner.getTouchPoint((int)x,(int) y);
                    }
                }
                invalidate();
            }
            break;

            case MotionEvent.ACTION_MOVE:{
                if(isEnableDrawing) {
                    touch_move(x, y-pathOffset,event.getRawX(),event.getRawY());
                    invalidate();
                }
            }
            break;

            case MotionEvent.ACTION_UP:{
                if(isEnableDrawing) {
                    touch_up();
                    invalidate();
                }
                break;
            }
        }
        // Returning true for every action keeps move and up events arriving after the down.
        return true;
    }

    public Bitmap getBitmap() {
        return eraserBitmap;
    }

    /**
     * Takes the newest snapshot, hands it to the listener, rebuilds the working bitmap from it,
     * removes it and clears the path; a null newest entry is left in place, and an empty list only
     * shows a toast.
     */
    public void undoDrawing(Activity activity, Bitmap bitmap) {
        Debug.showLogWithCustomTag(TAG, "undoBitmapList before addd", undoBitmapList.size());
        if (undoBitmapList.size() > 0) {
            if (undoBitmapList.get(undoBitmapList.size() - 1) != null) {
                if (lisner != null) {
                    Debug.showLogWithCustomTag(TAG, "in undo");
                    lisner.undoMethod(undoBitmapList.get(undoBitmapList.size() - 1));
                }

                updateBitmap(undoBitmapList.get(undoBitmapList.size() - 1));
                undoBitmapList.remove(undoBitmapList.size() - 1);
                mPath.reset();
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.no_more_undo), Toast.LENGTH_SHORT).show();
        }
        invalidate();
    }

    public void clearUndoList() {
        undoBitmapList.clear();
    }

    /**
     * Copies b into a new mutable ARGB_8888 bitmap with its own canvas, so later strokes do not
     * write into the snapshot; undoBitmap is left unchanged.
     */
    public void updateBitmap(Bitmap b) {

        eraserBitmap = null;
        eraserBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
                Bitmap.Config.ARGB_8888);
        drawingCanvas = new Canvas(eraserBitmap);
        drawingCanvas.drawBitmap(b, new Matrix(), new Paint());
        invalidate();
        setImageBitmap(eraserBitmap);
        invalidate();
    }

    /**
     * Stores b itself as the reference and draws it into a new working bitmap of the same size,
     * which becomes the drawing target and the displayed image.
     */
    public void setCanvasImage(Context ctx, Bitmap b) {


        eraserBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
                Bitmap.Config.ARGB_8888);
        undoBitmap = b;
        drawingCanvas = new Canvas(eraserBitmap);
        drawingCanvas.drawBitmap(b, new Matrix(), new Paint());
        drawingCanvas.drawColor(Color.TRANSPARENT);
        setImageBitmap(eraserBitmap);
    }

    /**
     * Appends, notifies the listener with the entry just added, then drops the oldest once the
     * size passes 15, so the 16th add removes index 0 and 15 remain.
     */
    public void addInUndoList(Bitmap b) {
        undoBitmapList.add(b);
        if (lisner != null) {
            lisner.undoMethod(undoBitmapList.get(undoBitmapList.size() - 1));
        }
        if (undoBitmapList.size() > 15) {
            undoBitmapList.remove(0);
        }
    }

    public void setEnableDrawing(boolean enableDrawing) {
    isEnableDrawing=enableDrawing;
    }

    public void setFilled(boolean filled) {
        isFilled=filled;
    }
}
