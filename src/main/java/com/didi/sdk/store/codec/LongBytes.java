package com.didi.sdk.store.codec;

import java.nio.ByteBuffer;

public class LongBytes {

	private static ByteBuffer buffer = ByteBuffer.allocate(8);
	
	public LongBytes() {
	}

	/**
	 * Writes x big-endian into a new 8-byte array and returns that array.
	 */
	public static byte[] toBytes(long x) {
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.putLong(0, x);
		return buffer.array();
	}
}
