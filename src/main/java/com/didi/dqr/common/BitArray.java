/*
 * Holds one row of pixels packed 32 to an int, with pixel i at bit i % 32 of word i / 32, so a
 * 33-pixel row takes two ints.
 */
package com.didi.dqr.common;

/**
 * 一行黑白像素, one bit a pixel (set = black).
 */
public final class BitArray {
    private final int size;
    private final int[] bits;

    public BitArray(int size) {
        this.size = size;
        this.bits = new int[(size + 31) / 32];
    }

    public int getSize() {
        return size;
    }

    public boolean get(int i) {
        return (bits[i / 32] & (1 << (i & 0x1F))) != 0;
    }

    public void set(int i) {
        bits[i / 32] |= 1 << (i & 0x1F);
    }

    public void clear() {
        java.util.Arrays.fill(bits, 0);
    }
}
