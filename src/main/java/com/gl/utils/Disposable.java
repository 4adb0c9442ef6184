package com.gl.utils;

/**
 * Something holding GL resources that must be freed on the GL thread.
 */
public interface Disposable {
    void dispose();
}
