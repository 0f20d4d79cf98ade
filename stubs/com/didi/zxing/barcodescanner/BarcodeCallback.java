package com.didi.zxing.barcodescanner;

/**
 * Stand-in for the scanner library's result callback (com.didi.zxing.barcodescanner, not served).
 */
public interface BarcodeCallback {
    void onBarcodeResult(BarcodeResult result);
}
