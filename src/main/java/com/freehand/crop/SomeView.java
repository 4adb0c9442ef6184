package com.freehand.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows a bitmap at its own size and lets the user trace a freehand outline over it. Touch
 * points are in view pixels, which are the bitmap's pixels.
 */
public class SomeView extends View {
	Bitmap bitmap;
	Paint paint;
	ArrayList<PointF> pointList = new ArrayList<PointF>();
	boolean isClosed;
	FreeHandDoneListener freeHandDoneListener;
	DragScissorLisner dragScissorLisner;

	public SomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setFreeHandDoneListener(FreeHandDoneListener freeHandDoneListener) {
		this.freeHandDoneListener = freeHandDoneListener;
	}

	public void setDragScissorLisner(DragScissorLisner dragScissorLisner) {
		this.dragScissorLisner = dragScissorLisner;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch starts a new outline.
			pointList.clear();
			isClosed = false;
			pointList.add(new PointF(x, y));
			dragScissorLisner.dragScissor(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			pointList.add(new PointF(x, y));
			dragScissorLisner.dragScissor(x, y);
			break;
		case MotionEvent.ACTION_UP:
			isClosed = true;
			dragScissorLisner.hideScissor();
			freeHandDoneListener.cropDone();
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
		canvas.drawPath(getPath(), paint);
	}

	/**
	 * The outline through all points, closed once the finger is lifted.
	 */
	private Path getPath() {
		Path path = new Path();
		for (int i = 0; i < pointList.size(); i++) {
			PointF point = pointList.get(i);
			if (i == 0) {
				path.moveTo(point.x, point.y);
			} else {
				path.lineTo(point.x, point.y);
			}
		}
		if (isClosed) {
			path.close();
		}
		return path;
	}

	public int getPointListSize() {
		return pointList.size();
	}

	public void resetView() {
		pointList.clear();
		isClosed = false;
		invalidate();
	}

	/**
	 * Same size as the source. With inside true the pixels inside the outline come from the
	 * source and all others are transparent; with false it is the other way round.
	 */
	public Bitmap getCropImage(boolean inside, Bitmap source) {
		Bitmap cropBitmap = Bitmap.createBitmap(source.getWidth(),
				source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cropBitmap);
		Path path = getPath();
		path.close();
		path.setFillType(inside ? Path.FillType.WINDING
				: Path.FillType.INVERSE_WINDING);
		Paint cropPaint = new Paint();
		cropPaint.setAntiAlias(true);
		canvas.drawPath(path, cropPaint);
		// Only where the path was filled does the source show through.
		cropPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, 0, 0, cropPaint);
		return cropBitmap;
	}
}
