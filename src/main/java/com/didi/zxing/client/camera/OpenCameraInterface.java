/*
 * Picks a camera id and opens it through the legacy Camera API. A negative index requests the
 * first back-facing camera and falls back to camera 0 if there is none. A non-negative index is
 * used as given, but only if that camera exists. openCamera returns null instead of opening when
 * no usable id is found.
 */
package com.didi.zxing.client.camera;

import android.hardware.Camera;
import android.util.Log;

/**
 * @desc 打开相机工具类
 */
public final class OpenCameraInterface {

    /**
     * 获取指定摄像机id
     *
     * @param index 摄像机索引
     */
    public static int getCameraId(int index) {

        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras == 0) {
            Log.w("OpenCameraInterface", "No cameras!");
            return -1;
        }

        // A negative index means the caller did not name a camera.
        boolean explicitRequest = index >= 0;
        if (!explicitRequest) {
            // 如果没有明显的需求，则默认选择后置摄像机
            index = 0;
            // Scans ids from 0 upward. For example, with two cameras where only id 1 faces back,
            // the loop stops at 1. With no back-facing camera, it ends at 2, and the code below
            // returns 0.
            while (index < numberOfCameras) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(index, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    break;
                }
                index++;
            }
        }

        // 找不到对应摄像头时：明确请求的返回-1，否则使用第一个摄像头
        if (index < numberOfCameras) {
            // Also reached for an explicit index in range. For example, index 1 with two cameras
            // returns 1, while index 3 with two cameras returns -1.
            return index;
        } else if (explicitRequest) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * 打开特定相机
     *
     * @param index 摄像机索引
     */
    public static Camera openCamera(int index) {
        int cameraId = getCameraId(index);
        // -1 covers both the case with no cameras and the case of an explicit index out of range.
        if (cameraId == -1) {
            return null;
        }
        return Camera.open(cameraId);
    }

}
