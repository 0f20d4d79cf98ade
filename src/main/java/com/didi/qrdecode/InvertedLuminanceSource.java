/*
 * Inverts on every read instead of up front. getRow fills one row from the row-major array
 * starting at offset y times width, and getMatrix returns a new full-size array; the wrapped array
 * is never written.
 */
package com.didi.qrdecode;

/**
 * 反色的亮度图像: each byte of the given grey image turned to 255 minus it, so white codes on black
 * read like black on white.
 */
public final class InvertedLuminanceSource extends LuminanceSource {
    private final byte[] luminances;

    public InvertedLuminanceSource(byte[] luminances, int width, int height) {
        super(width, height);
        this.luminances = luminances;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        for (int x = 0; x < width; x++) {
            // Masking with 0xFF reads the byte as 0 to 255: a stored -56 is 200, and 255 - 200
            // gives 55.
            row[x] = (byte) (255 - (luminances[y * width + x] & 0xFF));
        }
        return row;
    }

    @Override
    public byte[] getMatrix() {
        byte[] inverted = new byte[width * height];
        for (int i = 0; i < inverted.length; i++) {
            inverted[i] = (byte) (255 - (luminances[i] & 0xFF));
        }
        return inverted;
    }
}
