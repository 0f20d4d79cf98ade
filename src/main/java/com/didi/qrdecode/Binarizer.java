/*
 * Base class for binarizers that turn a LuminanceSource into black and white bit rows and
 * matrices. Subclasses supply the thresholding, and createBinarizer builds the same kind of
 * binarizer for a new source. Width and height come straight from the source.
 */
package com.didi.qrdecode;

import com.didi.dqr.common.BitArray;
import com.didi.dqr.common.BitMatrix;

/**
 * 二值化操作类, 将亮度图像转换成黑白位图
 */
public abstract class Binarizer {
    // 不可变, 由构造方法初始化
    public final LuminanceSource source;

    /**
     * Built on first use by getInvertedLuminanceSource and reused on every later call.
     */
    private LuminanceSource invertedSource;

    /**
     * The source is fixed for the binarizer's life; a different source needs a new binarizer from
     * createBinarizer.
     */
    protected Binarizer(LuminanceSource source) {
        this.source = source;
    }

    /**
     * 返回二值化后的一行像素
     */
    public abstract BitArray getBlackRow(int y, BitArray row) throws NotFoundException;

    public abstract BitMatrix getBlackMatrix() throws NotFoundException;

    /**
     * 为给定的亮度源创建同类型的二值化器
     */
    public abstract Binarizer createBinarizer(LuminanceSource source);

    public abstract BitArray getSmallBlackRow(int y, BitArray row) throws NotFoundException;

    /**
     * 返回亮度源的宽度
     */
    public final int getWidth() {
        return source.width;
    }

    /**
     * 返回亮度源的高度
     */
    public final int getHeight() {
        return source.height;
    }

    public final LuminanceSource getInvertedLuminanceSource() {
        // created lazily from the source matrix with width and height swapped
        if (invertedSource == null) {
            invertedSource = new InvertedLuminanceSource(source.getMatrix(), source.height, source.width);
        }
        return invertedSource;
    }

}
