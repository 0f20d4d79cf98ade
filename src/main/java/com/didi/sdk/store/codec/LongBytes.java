package com.didi.sdk.store.codec;

import java.nio.ByteBuffer;

public class LongBytes {

	private static ByteBuffer buffer = ByteBuffer.allocate(8);
	
	public LongBytes() {
	}

	/**
	 * Writes x big-endian into one shared 8-byte array and returns that same array, so each call
	 * overwrites bytes returned earlier.
	 */
	public static byte[] toBytes(long x) {
		buffer.putLong(0, x);
		return buffer.array();
	}
}
