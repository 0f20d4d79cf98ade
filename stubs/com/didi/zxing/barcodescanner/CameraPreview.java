/*
 * Resume opens a camera, sets the preview size BestPreviewSizeUtil picks for the view's size (the
 * current preview size if the view is not laid out yet), starts the preview and then tells each
 * listener. Pause, or any runtime failure during resume, releases the camera. Listeners are called
 * over a copy of the list.
 */
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.didi.zxing.client.camera.OpenCameraInterface;
import com.google.android.cameraview.BestPreviewSizeUtil;
import com.google.android.cameraview.Size;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Stand-in for the scanner library's camera preview (com.didi.zxing.barcodescanner, not served):
 * opens the back camera (the tree's OpenCameraInterface), picks the preview size with the tree's
 * BestPreviewSizeUtil, starts and stops the preview and tells its listeners.
 */
public class CameraPreview extends FrameLayout {

    public interface StateListener {
        void onPreviewReady();

        void onPreviewStopped();

        void onCameraError(Exception error);

        void onCameraStarted();

        void onCameraStopped();
    }

    private final List<StateListener> stateListeners = new ArrayList<>();
    protected Camera camera;

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public Camera getCameraInstance() {
        return camera;
    }

    public void resume() {
        if (camera != null) {
            return;
        }
        try {
            camera = OpenCameraInterface.openCamera(-1);
            if (camera == null) {
                throw new IllegalStateException("no camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            TreeSet<Size> sizes = new TreeSet<>();
            List<Camera.Size> supported = parameters.getSupportedPreviewSizes();
            if (supported != null) {
                for (Camera.Size size : supported) {
                    sizes.add(new Size(size.width, size.height));
                }
            }
            Camera.Size current = parameters.getPreviewSize();
            Size defaultSize = new Size(current.width, current.height);
            int viewWidth = getWidth() > 0 ? getWidth() : current.width;
            int viewHeight = getHeight() > 0 ? getHeight() : current.height;
            Size best = BestPreviewSizeUtil.findBestPreviewSizeValue(sizes.isEmpty() ? null : sizes,
                    defaultSize, new Size(viewWidth, viewHeight));
            parameters.setPreviewSize(best.getWidth(), best.getHeight());
            camera.setParameters(parameters);
            onCameraOpened(camera);
            camera.startPreview();
        } catch (RuntimeException e) {
            release();
            for (StateListener listener : new ArrayList<>(stateListeners)) {
                listener.onCameraError(e);
            }
            return;
        }
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.onPreviewReady();
            listener.onCameraStarted();
        }
    }

    /** Called with the opened camera before its preview starts. */
    protected void onCameraOpened(Camera camera) {
    }

    public void pause() {
        if (camera == null) {
            return;
        }
        release();
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.onPreviewStopped();
            listener.onCameraStopped();
        }
    }

    private void release() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    protected void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }
}
