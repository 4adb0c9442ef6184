package com.gl.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class BufferUtils {

    /**
     * Direct buffer in native byte order, as GL calls require.
     */
    public static IntBuffer allocIntBuffer(int count) {
        return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
    }
}
