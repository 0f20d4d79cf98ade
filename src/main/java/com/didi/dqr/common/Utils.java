/*
 * Copies bits pixel by pixel between the decoder's own matrix and row types and zxing's, both ways
 * for matrices and to zxing only for rows, and adds a null-or-empty text check. Each copy builds a
 * new object of the same size, so a later change on one side does not reach the other.
 */
package com.didi.dqr.common;

/**
 * Small helpers of the decoder: the empty check, and the hand-over of bit matrices to and from the
 * zxing core that samples and corrects the code.
 */
public final class Utils {

    private Utils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static com.google.zxing.common.BitMatrix toZxing(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        com.google.zxing.common.BitMatrix result = new com.google.zxing.common.BitMatrix(width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    result.set(x, y);
                }
            }
        }
        return result;
    }

    public static BitMatrix fromZxing(com.google.zxing.common.BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        BitMatrix result = new BitMatrix(width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    result.set(x, y);
                }
            }
        }
        return result;
    }

    /**
     * A row reused by getRow may be longer than the image width; its bits past the width were
     * cleared, so they are copied as white.
     */
    public static com.google.zxing.common.BitArray toZxing(BitArray row) {
        com.google.zxing.common.BitArray result = new com.google.zxing.common.BitArray(row.getSize());
        for (int i = 0; i < row.getSize(); i++) {
            if (row.get(i)) {
                result.set(i);
            }
        }
        return result;
    }
}
