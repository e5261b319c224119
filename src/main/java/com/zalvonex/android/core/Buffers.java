/*
 * Copies primitive arrays into newly allocated direct NIO buffers and rewinds each to position 0
 * so reading starts at the first element. Multi-byte types use the platform's native byte order.
 * The casts to Buffer make the rewind bind to Buffer.position(int) instead of a subclass override
 * with a narrower return type.
 */
package com.zalvonex.android.core;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public final class Buffers {
    private Buffers() {}
    
    public static ByteBuffer create(byte[] array) {
	    // A single byte has no byte order, so only the wider types set one.
	    ByteBuffer result = ByteBuffer.allocateDirect(array.length);
	    result.put(array);
	    ((Buffer) result).position(0);

	    return result;
    }

    public static ShortBuffer create(short[] array) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(array.length * SHORT_SIZE);
        // Native order matches how the platform itself lays out multi-byte values in memory.
        buffer.order(ByteOrder.nativeOrder());

        ShortBuffer result = buffer.asShortBuffer();
        result.put(array);
        ((Buffer) result).position(0);

        return result;
    }

    public static IntBuffer create(int[] array) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(array.length * INT_SIZE);
        buffer.order(ByteOrder.nativeOrder());

        IntBuffer result = buffer.asIntBuffer();
        result.put(array);
        ((Buffer) result).position(0);

        return result;
    }

    public static FloatBuffer create(float[] array) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(array.length * FLOAT_SIZE);
        buffer.order(ByteOrder.nativeOrder());

        FloatBuffer result = buffer.asFloatBuffer();
        result.put(array);
        ((Buffer) result).position(0);

        return result;
    }
    
	/**
	 * Byte widths derived from bit sizes: 4 for float and int, 2 for short; e.g. 3 floats need 12
	 * bytes.
	 */
	private static final int FLOAT_SIZE = Float.SIZE / 8;
	private static final int INT_SIZE = Integer.SIZE / 8;
    private static final int SHORT_SIZE = Short.SIZE / 8;
}
