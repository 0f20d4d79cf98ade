/*
 * decode declares only NotFoundException; options are passed with each call, not stored on the
 * reader.
 */
package com.didi.qrdecode;

/**
 * 条码解码器: decodes a binary image into a result, or throws NotFoundException.
 */
public interface Reader {

    Result decode(BinaryBitmap image, DecodeOptions options) throws NotFoundException;

    void reset();
}
