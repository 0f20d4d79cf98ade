package com.didi.dqr;

import com.didi.dqr.common.BitMatrix;

/**
 * The black-and-white image a task chain works on.
 */
public class ImageSource {
    private final BitMatrix matrix;

    public ImageSource(BitMatrix matrix) {
        this.matrix = matrix;
    }

    public BitMatrix getMatrix() {
        return matrix;
    }
}
