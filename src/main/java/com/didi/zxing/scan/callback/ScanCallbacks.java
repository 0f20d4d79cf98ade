/*
 * Groups two single-method callbacks, one taking a barcode result and one taking a boolean state.
 */
package com.didi.zxing.scan.callback;

import com.didi.zxing.barcodescanner.BarcodeResult;

public interface ScanCallbacks {
    interface ResultCallback {
        void onResult(BarcodeResult result);
    }

    interface BooleanCallback {
        void onStateChanged(boolean state);
    }
}
