package com.didi.qrdecode;

/**
 * 二值化方式
 */
public enum BinarizerEnum {
    /** OpenCV's adaptive threshold mixed with the histogram binarizer. */
    CommixtureWithOpenCV
}
