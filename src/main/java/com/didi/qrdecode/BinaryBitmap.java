/*
 * Wraps a Binarizer and forwards size and row queries to it, caching the full black matrix after
 * its first successful build. Rotation builds a new bitmap over a rotated source, with a fresh
 * binarizer of the same kind from createBinarizer.
 */
package com.didi.qrdecode;

import com.didi.dqr.common.BitArray;
import com.didi.dqr.common.BitMatrix;

/**
 * 二值化位图, 像素数据由二值化器提供
 */
public final class BinaryBitmap {

    private final Binarizer binarizer;
    /**
     * Stays null until getBlackMatrix succeeds; if the binarizer throws, nothing is cached and the
     * next call tries again.
     */
    private BitMatrix matrix;

    public BinaryBitmap(Binarizer binarizer) {
        if (binarizer == null) {
            throw new IllegalArgumentException("Binarizer must be non-null.");
        }
        this.binarizer = binarizer;
    }

    /**
     * 返回二维数组的宽度, 也就是图片的宽度
     */
    public int getWidth() {
        return binarizer.getWidth();
    }

    /**
     * 返回二维数组的高度, 也就是图片的高度
     */
    public int getHeight() {
        return binarizer.getHeight();
    }

    /**
     * 返回二值化后的一行像素
     */
    public BitArray getBlackRow(int y, BitArray row) throws NotFoundException {
        return binarizer.getBlackRow(y, row);
    }

    public BitArray getSmallBlackRow(int y, BitArray row) throws NotFoundException {
        // Unlike the black matrix, rows are not cached here; each request goes to the binarizer.
        return binarizer.getSmallBlackRow(y, row);
    }

    /**
     * Returns the black matrix from the underlying binarizer,
     * cached after the first call.
     */
    public BitMatrix getBlackMatrix() throws NotFoundException {
        if (matrix == null) {
            matrix = binarizer.getBlackMatrix();
        }
        return matrix;
    }

    /**
     * <p>Whether this bitmap can be rotated.</p>
     *
     * @return true if this bitmap can be rotated.
     */
    public boolean isRotateSupported() {
        return binarizer.source.isRotateSupported();
    }

    /**
     * 逆时针旋转图片，然后作为一个新的二值化图片返回。
     */
    @SuppressWarnings("unused")
    public BinaryBitmap rotateCounterClockwise() {
        // The base LuminanceSource throws UnsupportedOperationException here unless a subclass
        // overrides it; isRotateSupported reports which case applies.
        LuminanceSource newSource = binarizer.source.rotateCounterClockwise();
        return new BinaryBitmap(binarizer.createBinarizer(newSource));
    }

    @Override
    public String toString() {
        try {
            return getBlackMatrix().toString();
        } catch (NotFoundException e) {
            // An image with no black matrix prints as an empty string instead of throwing.
            return "";
        }
    }

    public LuminanceSource getLuminanceSource() {
        return binarizer.source;
    }
}
