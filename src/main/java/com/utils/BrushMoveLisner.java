package com.utils;

import android.graphics.Bitmap;

/**
 * Told by DrawingView where the finger (orgX, orgY) and the offset brush point (x, y) are, and
 * given each undo snapshot.
 */
public interface BrushMoveLisner {
    void moveBrush(float orgX, float orgY, float x, float y);

    void undoMethod(Bitmap bitmap);
}
