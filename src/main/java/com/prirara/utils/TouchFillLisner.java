package com.prirara.utils;

/**
 * Gets the tapped pixel of the drawing view while the magic fill is on.
 */
public interface TouchFillLisner {
    void getTouchPoint(int x, int y);
}
