package com.didi.zxing.barcodescanner;

import com.didi.qrdecode.Result;

/**
 * Stand-in for the scanner library's scan result (com.didi.zxing.barcodescanner, not served): the
 * decoder's result for one camera frame.
 */
public class BarcodeResult {
    private final Result result;

    public BarcodeResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public String getText() {
        return result.text;
    }
}
