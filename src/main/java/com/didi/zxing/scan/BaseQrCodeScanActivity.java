/*
 * Base scan screen: subclasses supply a custom overlay layout and its setup, and receive decoded
 * results through onResult. onCreate starts a fresh session id, inflates the layout, wires the
 * views and builds the CaptureManager. onStart checks the camera permission, and the camera
 * preview is resumed only after the permission is confirmed. That confirmation comes either from
 * the background check or from the result of the permission request. A decoded result pauses
 * capture before onResult is called. A camera error schedules a resume two seconds later. finish
 * clears every pending main-thread task, and onDestroy releases the capture manager, the torch and
 * the light sensor.
 */
package com.didi.zxing.scan;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.didi.commoninterfacelib.permission.PermissionDialogHelper;
import com.didi.commoninterfacelib.permission.PermissionUtil;
import com.didi.commoninterfacelib.permission.TheOneBaseActivity;
import com.didi.qr.event.SessionTracker;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.util.ResourceUtils;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.zxing.R;
import com.didi.zxing.barcodescanner.BarcodeCallback;
import com.didi.zxing.barcodescanner.BarcodeResult;
import com.didi.zxing.barcodescanner.CameraPreview;
import com.didi.zxing.barcodescanner.CaptureManager;
import com.didi.zxing.barcodescanner.DecoratedBarcodeView;
import com.didi.zxing.barcodescanner.ViewfinderView;
import com.didi.zxing.scan.callback.ScanCallbacks;
import com.didi.zxing.scan.util.ActivityUtils;
import com.bralavan.chengxin.optimize.CxLogOptimize;

import java.util.UUID;

/**
 * @desc 扫码界面类
 */
public abstract class BaseQrCodeScanActivity extends TheOneBaseActivity
        implements ScanCallbacks.ResultCallback, ScanCallbacks.BooleanCallback {

    protected CaptureManager captureManager;
    public DecoratedBarcodeView barcodeView;
    protected ViewfinderView viewfinderView;
    protected View loadingView;
    /**
     * Kept in step by the torch listener and also set by the light-sensor listener when it turns
     * the torch on.
     */
    public boolean torchOn;
    /**
     * While true, the light sensor leaves the torch alone. unregisterLightSensor resets it to
     * false.
     */
    public boolean torchLocked;
    // 是否已获得相机权限
    public boolean cameraPermissionGranted;
    public Logger logger = CxLogOptimize.getLogger("BaseQrCodeScanActivity");
    /**
     * Main-looper handler that carries the delayed removal of the loading view and the retry after
     * a camera error. finish removes everything on it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    private AlertDialogFragment unauthDialog = null;
    /**
     * Shown after a denied permission request and dismissed in onPause.
     */
    private AlertDialog permissionDialog;

    private SensorManager sensorManager;
    private Sensor lightSensor;

    private SensorEventListener lightSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Switches the torch on only, never off: at or below 40 lux, and only if it is off and
            // not locked. For example, a reading of 25 with the torch off and unlocked turns it
            // on.
            if (((double)event.values[0]) <= 40.0d && !torchOn && !torchLocked) {
                barcodeView.setTorchOn();
                torchOn = true;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * 创建activity
     *
     * @param savedInstanceState 已保存状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each creation of the activity gets a new random session id, set before the layout and
        // capture are built.
        SessionTracker.setSessionId(UUID.randomUUID().toString());

        // The layout must be in place before initViews looks up its views, and initCapture needs
        // the barcodeView that initViews assigns.
        setContentView(getLayoutId());
        initViews();
        initCapture();
    }

    /**
     * Subclasses may override this to supply another layout, which must still contain every id
     * that initViews looks up.
     */
    protected int getLayoutId() {
        return R.layout.a_qr_code_scan;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkCameraPermission() {
        // Even when the permission is already held, it is confirmed again in the background.
        // Otherwise it is requested with code 1008, and the answer arrives in
        // onRequestPermissionsResult.
        if (PermissionUtil.hasPermissions(getApplicationContext(), new String[]{Manifest.permission.CAMERA})) {
            checkCameraPermissionAsync();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1008);
        }
    }

    private void initViews() {
        LayoutInflater inflater = getLayoutInflater();
        // 需要能够实例化自定义视图的布局
        if (getCustomViewLayoutId() != 0) {
            ViewGroup customViewPlaceholder = (ViewGroup) findViewById(R.id.qr_code_custom_view);
            // A return value of 0 skips this step. A non-zero layout is inflated with the
            // placeholder as its root, so the custom views become children of that placeholder.
            inflater.inflate(getCustomViewLayoutId(), customViewPlaceholder);
        }

        ViewGroup loadingViewPlaceholder = (ViewGroup) findViewById(R.id.zxing_barcode_loading);
        // The loading layout is always inflated here, and findLoadingView runs later so that it
        // can find the inflated view.
        inflater.inflate(getLoadingLayoutId(), loadingViewPlaceholder);

        barcodeView = (DecoratedBarcodeView) findViewById(R.id.bv_scanner_container);
        // Keeps torchOn in step with the real torch and passes each change to onStateChanged.
        barcodeView.setTorchListener(new DecoratedBarcodeView.TorchListener() {
            @Override
            public void onTorchOn() {
                torchOn = true;
                onStateChanged(true);
            }

            @Override
            public void onTorchOff() {
                torchOn = false;
                onStateChanged(false);
            }
        });

        viewfinderView = (ViewfinderView) findViewById(R.id.zxing_viewfinder_view);
        // The viewfinder animation stays off until the camera reports that it has started.
        viewfinderView.setAnimeFlag(false);

        findLoadingView();

        setupCustomViews();
    }

    private void initCapture() {
        captureManager = new CaptureManager(this, barcodeView);

        captureManager.setResultCallback(new BarcodeCallback () {
            @Override
            public void onBarcodeResult(BarcodeResult result) {
                // captureManager is null after releaseResources, so a late result only reaches
                // onResult without pausing.
                if (captureManager != null) {
                    captureManager.pause();
                }
                onResult(result);
            }
        });

        captureManager.addStateListener(new CameraPreview.StateListener() {
            @Override
            public void onCameraStarted() {
                // Starts the removal of the loading view, which is delayed by 100 ms, and turns
                // the viewfinder animation on.
                hideLoadingView();
                viewfinderView.setAnimeFlag(true);
            }

            @Override
            public void onPreviewReady() { }

            @Override
            public void onCameraStopped() {
                viewfinderView.setAnimeFlag(false);
            }

            @Override
            public void onCameraError(Exception e) {
                // Retries by resuming after 2000 ms. The post goes through mainHandler, so finish
                // cancels it, and the null check skips it after destroy.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (captureManager != null) {
                            captureManager.resume();
                        }
                    }
                }, 2000);

                e.printStackTrace();
            }

            @Override
            public void onPreviewStopped() { }
        });

        // Does nothing unless isLightSensorEnabled returns true.
        registerLightSensor();
    }

    /**
     * 在后台线程检查相机权限：未授权时弹出提示，已授权时启动扫码
     */
    private void checkCameraPermissionAsync() {
        // The permission check runs on a pool thread, and every step that touches the UI goes back
        // through runOnUiThread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int permission = ActivityCompat.
                        checkSelfPermission(BaseQrCodeScanActivity.this.getApplicationContext(),
                                Manifest.permission.CAMERA);

                logger.info("permission value：" + permission);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showUnauthedDialog();
                        }
                    });
                } else {
                    // Set before the resume is posted, so any later onResume also resumes capture.
                    cameraPermissionGranted = true;

                    if (captureManager != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the UI thread because releaseResources may have
                                // cleared it in the meantime.
                                if (captureManager != null) {
                                    captureManager.resume();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 可以重写此处来控制手电筒是否自动打开
     */
    protected boolean isLightSensorEnabled() {
        // Returns false by default, so no light sensor is registered and the torch never switches
        // on automatically.
        return false;
    }

    private void registerLightSensor() {
        if (isLightSensorEnabled()) {
            sensorManager = (SensorManager) (getApplicationContext()
                    .getSystemService(Context.SENSOR_SERVICE));
            // May be null on a device without a light sensor. In that case nothing is registered,
            // and unregisterLightSensor does nothing.
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

            if (lightSensor != null) {
                sensorManager.registerListener(lightSensorListener,
                        lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    private void unregisterLightSensor() {
        if (lightSensor != null) {
            // Gets the sensor manager again if it is null.
            if (sensorManager == null) {
                sensorManager = (SensorManager) (getApplicationContext()
                        .getSystemService(Context.SENSOR_SERVICE));
            }

            sensorManager.unregisterListener(lightSensorListener);

            // Clearing lightSensor marks the listener as unregistered, so a second call does
            // nothing.
            lightSensor = null;
            torchLocked = false;
        }
    }

    /**
     * 开发者可重写此方法，指定自己的loading布局
     *
     * @return loading布局文件
     */
    public int getLoadingLayoutId() {
        return R.layout.zxing_qr_code_loading;
    }

    /**
     * 在loading布局inflate之后查找loading视图，可重写此方法来指定自己的loading视图
     */
    public void findLoadingView() {
        // Must return a view from inside the layout given by getLoadingLayoutId. If it returns
        // null, hideLoadingView has nothing to remove.
        loadingView = findViewById(R.id.zxing_rl_surface_loading);
    }

    public void hideLoadingView() {
        // After 100 ms the view is detached from its parent and the reference is cleared, so later
        // calls do nothing.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null) {
                    if (loadingView.getParent() != null) {
                        ((ViewGroup) loadingView.getParent()).removeView(loadingView);
                        loadingView = null;
                    }
                }
            }
        }, 100);
    }

    protected void showUnauthedDialog() {
        // Does nothing after destroy or while a copy of the dialog is still added, so two dialogs
        // never stack.
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }

        if (this.unauthDialog != null && unauthDialog.isAdded()) {
            return;
        }

        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getApplicationContext());
        builder.setIcon(AlertController.IconType.INFO);
        // The dialog cannot be cancelled, so the only way out is the confirm button, which closes
        // the dialog and finishes the activity.
        builder.setCancelable(false);

        String hint = ResourceUtils.getString(getApplicationContext(), R.string.qr_code_unauthed_dialog_title);
        builder.setTitle(hint);

        String positiveText = ResourceUtils.getString(getApplicationContext(), R.string.qr_code_unauthed_dialog_confirm_txt);
        builder.setPositiveButtonDefault();
        builder.setPositiveButton(positiveText, new AlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(AlertDialogFragment dialog, View which) {
                dismissUnauthedDialog();

                finish();
            }
        });

        unauthDialog = builder.create();
        unauthDialog.show(getSupportFragmentManager(), "showUauthedDialog");
    }

    protected void dismissUnauthedDialog() {
        if (unauthDialog != null && unauthDialog.isAdded()) {
            // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
            // state.
            unauthDialog.dismissAllowingStateLoss();
            unauthDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first launch the permission is not yet confirmed, so the resume comes from the
        // permission flow instead of from here.
        if (cameraPermissionGranted && captureManager != null) {
            captureManager.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the camera and closes the permission dialog whenever the activity leaves the
        // foreground.
        captureManager.pause();
        this.dismissPermissionDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    private void releaseResources() {
        if (captureManager != null) {
            // Pauses before destroying. Setting captureManager to null afterwards makes the
            // pending callbacks skip their resume.
            captureManager.pause();
            captureManager.destroy();
            captureManager = null;
        }
        // Turns off a torch that is still on, whether the listener or the light sensor turned it
        // on.
        if (torchOn) {
            barcodeView.setTorchOff();
        }

        unregisterLightSensor();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
            @NonNull final int[] grantResults) {
        logger.debug("onRequestPermissionsResult");

        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }

        // Handles only code 1008 from checkCameraPermission. An empty grantResults array is
        // ignored.
        if (requestCode == 1008 && grantResults.length > 0) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // Reads only the first entry, because the request asked for CAMERA alone.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // 权限拿到了的
                        cameraPermissionGranted = true;

                        if (captureManager != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Once the activity is finishing, neither a resume nor a
                                    // dialog is started.
                                    if (isFinishing()) {
                                        return;
                                    }

                                    if (captureManager != null) {
                                        captureManager.resume();
                                    }
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }

                                // Shows the dialog for the denied permission, and its button
                                // finishes the activity.
                                showPermissionDialog(permissions);
                            }
                        });
                    }
                }
            });
        }
    }

    protected void showPermissionDialog(@NonNull final String[] permissions) {
        // permissions[0] is the CAMERA permission passed to the request.
        permissionDialog = PermissionDialogHelper.showPermissionDialog(this, permissions[0],
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            try {
                // An exception thrown while dismissing is caught and printed, so onPause carries
                // on.
                permissionDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly, which also clears mainHandler through the finish
        // override.
        this.finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the activity becomes visible, so the permission check repeats
        // after a return from the background.
        checkCameraPermission();
    }

    @Override
    public void finish() {
        super.finish();

        // Drops the pending camera-error retries and the loading-view removal, so neither runs
        // after finish.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取自定义view的layout
     * @return 自定义view的layout的id
     */
    protected abstract int getCustomViewLayoutId();

    /**
     * 设置自定义view
     */
    protected abstract void setupCustomViews();

}
