package com.didi.zxing.barcodescanner;

import android.app.Activity;

import com.didi.zxing.client.BeepManager;
import com.didi.zxing.client.InactivityTimer;

/**
 * Stand-in for the scanner library's capture manager (com.didi.zxing.barcodescanner, not served):
 * starts and stops the barcode view with the screen, decodes one code per resume, beeps on a
 * result (the tree's BeepManager) and closes the screen after long inactivity on battery (the
 * tree's InactivityTimer).
 */
public class CaptureManager {

    private final Activity activity;
    private final DecoratedBarcodeView barcodeView;
    private final BeepManager beepManager;
    private final InactivityTimer inactivityTimer;
    private BarcodeCallback resultCallback;

    private final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void onBarcodeResult(BarcodeResult result) {
            beepManager.beepAndVibrate();
            if (resultCallback != null) {
                resultCallback.onBarcodeResult(result);
            }
        }
    };

    public CaptureManager(final Activity activity, DecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
        this.beepManager = new BeepManager(activity);
        this.inactivityTimer = new InactivityTimer(activity, new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    public void setResultCallback(BarcodeCallback callback) {
        this.resultCallback = callback;
    }

    public void addStateListener(CameraPreview.StateListener listener) {
        barcodeView.addStateListener(listener);
    }

    public void resume() {
        barcodeView.resume();
        barcodeView.decodeSingle(callback);
        inactivityTimer.start();
    }

    public void pause() {
        inactivityTimer.cancel();
        barcodeView.stopDecoding();
        barcodeView.pause();
    }

    public void destroy() {
        inactivityTimer.cancel();
        barcodeView.shutdown();
    }
}
