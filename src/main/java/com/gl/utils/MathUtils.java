package com.gl.utils;

public class MathUtils {

    /**
     * True for 1, 2, 4, 8 ...; false for 0 and negative values.
     */
    public static boolean isPowerOfTwo(int value) {
        return value > 0 && (value & (value - 1)) == 0;
    }
}
