package com.didi.dqr.common;

/**
 * 解码内容: the text read from a detected code.
 */
public class DecodeResult {
    public String content;

    public DecodeResult(String content) {
        this.content = content;
    }
}
