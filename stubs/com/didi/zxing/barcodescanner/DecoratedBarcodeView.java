package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.didi.dqr.common.GlobalHistogramBinarizer;
import com.didi.qrdecode.Binarizer;
import com.didi.qrdecode.BinaryBitmap;
import com.didi.qrdecode.LuminanceSource;
import com.didi.qrdecode.MultiFormatReader;
import com.didi.qrdecode.NotFoundException;
import com.didi.qrdecode.OpenCvBinarizer;
import com.didi.qrdecode.Result;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the scanner library's barcode view (com.didi.zxing.barcodescanner, not served): the
 * camera preview whose frames (NV21, the grey plane first) go to the project's decoder
 * (com.didi.qrdecode.MultiFormatReader, with the OpenCV binarizer where OpenCV is loaded, else the
 * histogram one) on a worker thread, one at a time; the first code found goes to the callback on
 * the main thread. Also switches the torch.
 */
public class DecoratedBarcodeView extends CameraPreview {

    public interface TorchListener {
        void onTorchOn();

        void onTorchOff();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private ExecutorService decodeThread;
    private TorchListener torchListener;
    private volatile BarcodeCallback callback;
    private volatile boolean decoding;

    public DecoratedBarcodeView(Context context) {
        super(context);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTorchListener(TorchListener listener) {
        this.torchListener = listener;
    }

    public void setTorchOn() {
        setTorch(true);
        if (torchListener != null) {
            torchListener.onTorchOn();
        }
    }

    public void setTorchOff() {
        setTorch(false);
        if (torchListener != null) {
            torchListener.onTorchOff();
        }
    }

    /** Decodes frames until one code is found, which goes to callback once. */
    public void decodeSingle(BarcodeCallback callback) {
        this.callback = callback;
    }

    public void stopDecoding() {
        this.callback = null;
    }

    @Override
    protected void onCameraOpened(Camera camera) {
        if (decodeThread == null) {
            decodeThread = Executors.newSingleThreadExecutor();
        }
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                if (data == null || decoding || callback == null) {
                    return;
                }
                Camera.Size size = camera.getParameters().getPreviewSize();
                decoding = true;
                decodeThread.execute(() -> decodeFrame(data, size.width, size.height));
            }
        });
    }

    private void decodeFrame(byte[] data, int width, int height) {
        try {
            LuminanceSource source = new FrameSource(data, width, height);
            Binarizer binarizer = OpenCvBinarizer.isOpenCvLoaded()
                    ? new OpenCvBinarizer(source) : new GlobalHistogramBinarizer(source);
            final Result result = reader.decodeBitmap(new BinaryBitmap(binarizer));
            mainHandler.post(() -> {
                BarcodeCallback current = callback;
                if (current != null) {
                    callback = null;
                    current.onBarcodeResult(new BarcodeResult(result));
                }
            });
        } catch (NotFoundException e) {
            // no code in this frame
        } finally {
            decoding = false;
        }
    }

    public void shutdown() {
        stopDecoding();
        if (decodeThread != null) {
            decodeThread.shutdownNow();
            decodeThread = null;
        }
    }

    /** The grey (Y) plane of an NV21 frame; getMatrix hands on the whole frame. */
    private static final class FrameSource extends LuminanceSource {
        private final byte[] data;

        FrameSource(byte[] data, int width, int height) {
            super(width, height);
            this.data = data;
        }

        @Override
        public byte[] getRow(int y, byte[] row) {
            if (row == null || row.length < width) {
                row = new byte[width];
            }
            System.arraycopy(data, y * width, row, 0, width);
            return row;
        }

        @Override
        public byte[] getMatrix() {
            return data;
        }
    }
}
