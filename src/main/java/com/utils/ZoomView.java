package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame whose first child is scaled by a two-finger pinch, about the fingers, while zoom is
 * enabled. While it is disabled every touch goes to the child.
 */
public class ZoomView extends FrameLayout {

    /**
     * onZoomStarted gets the new scale before each pinch step is applied, onZooming once it is
     * applied, and onZoomEnded when the pinch ends. Points are in the child's own pixels.
     */
    public interface ZoomViewListener {
        void onZoomStarted(float scale, float x, float y);

        void onZooming(float scale, float x, float y);

        void onZoomEnded(float scale, float x, float y);
    }

    ZoomViewListener listner;
    ScaleGestureDetector scaleDetector;
    boolean isEnableZoom;
    float scale = 1F;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                View child = getChildAt(0);
                float fx = detector.getFocusX(), fy = detector.getFocusY();
                // Kept between 1 and 4. The child scales about its top-left corner and the
                // translation moves it so the point under the fingers stays put.
                float k = Math.max(1F, Math.min(scale * detector.getScaleFactor(), 4F)) / scale;
                if (listner != null) {
                    listner.onZoomStarted(scale * k, childX(fx), childY(fy));
                }
                scale *= k;
                child.setTranslationX((child.getLeft() + child.getTranslationX() - fx) * k + fx - child.getLeft());
                child.setTranslationY((child.getTop() + child.getTranslationY() - fy) * k + fy - child.getTop());
                child.setPivotX(0);
                child.setPivotY(0);
                child.setScaleX(scale);
                child.setScaleY(scale);
                if (listner != null) {
                    listner.onZooming(scale, childX(fx), childY(fy));
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (listner != null) {
                    listner.onZoomEnded(scale, childX(detector.getFocusX()), childY(detector.getFocusY()));
                }
            }
        });
    }

    // Point of this frame in the child's own (unscaled) pixels.
    private float childX(float x) {
        View child = getChildAt(0);
        return (x - child.getLeft() - child.getTranslationX()) / scale;
    }

    private float childY(float y) {
        View child = getChildAt(0);
        return (y - child.getTop() - child.getTranslationY()) / scale;
    }

    public void setListner(ZoomViewListener listner) {
        this.listner = listner;
    }

    public void setEnableZoom(boolean enableZoom) {
        isEnableZoom = enableZoom;
    }

    public void setOriginalZoom() {
        View child = getChildAt(0);
        scale = 1F;
        child.setScaleX(1F);
        child.setScaleY(1F);
        child.setTranslationX(0);
        child.setTranslationY(0);
        if (listner != null) {
            listner.onZoomStarted(1F, 0F, 0F);
            listner.onZoomEnded(1F, 0F, 0F);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnableZoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnableZoom) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        return true;
    }
}
