package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the picture given to setImageView over the view's background (a picture, a colour or
 * nothing), fitted into the view and centred. A finger drags the picture around.
 */
public class CustomImageView extends View {

	Bitmap bitmap;
	Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	RectF dst = new RectF();
	// how far the finger has moved the picture from the centre
	float offsetX, offsetY;
	float lastX, lastY;

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageView(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	/**
	 * Alpha from 0 to 1 for the picture only; the background is not changed.
	 */
	public void changeAlpha(float alpha) {
		paint.setAlpha(Math.round(alpha * 255));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		// The whole picture fits, keeping its aspect ratio.
		float scale = Math.min((float) getWidth() / bitmap.getWidth(),
				(float) getHeight() / bitmap.getHeight());
		float width = bitmap.getWidth() * scale;
		float height = bitmap.getHeight() * scale;
		float left = (getWidth() - width) / 2 + offsetX;
		float top = (getHeight() - height) / 2 + offsetY;
		dst.set(left, top, left + width, top + height);
		canvas.drawBitmap(bitmap, null, dst, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offsetX += event.getX() - lastX;
			offsetY += event.getY() - lastY;
			lastX = event.getX();
			lastY = event.getY();
			invalidate();
			break;
		}
		return true;
	}
}
