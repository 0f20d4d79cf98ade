package com.didi.qrdecode;

/**
 * 灰阶图像的抽象类
 */
public abstract class LuminanceSource {
    /**
     * Fixed at construction; every row and matrix access is bounded by them.
     */
    public final int width;
    public final int height;

    protected LuminanceSource(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * 获取一行的数据
     */
    public abstract byte[] getRow(int y, byte[] row);

    public abstract byte[] getMatrix();

    /**
     * 是否支持逆时针旋转
     */
    public boolean isRotateSupported() {
        return false;
    }

    /**
     * Returns a new object with rotated image data by 90 degrees counterclockwise. Only callable if isRotateSupported() is true.
     * 逆时针旋转90度
     * @return A rotated version of this object.
     */
    public LuminanceSource rotateCounterClockwise() {
        throw new UnsupportedOperationException(
                "This luminance source does not support rotation by 90 degrees.");
    }
}
