/*
 * Both fields are public and final, so a result cannot change after it is built.
 */
package com.didi.qrdecode;

/**
 * 解码结果: the decoded text and the format it was read from.
 */
public final class Result {
    public final String text;
    public final BarcodeFormat format;

    public Result(String text, BarcodeFormat format) {
        this.text = text;
        this.format = format;
    }
}
