/*
 * Keeps the last scene id passed to prepare in a static field and logs it. A value of -1 means
 * prepare has not run.
 */
package com.didi.unifylogin.utils;

import android.content.Context;

/**
 * Warms up face sign-in for a scene before the user taps; face capture is a device feature with
 * nothing to prepare here, so it only records the scene.
 */
public class PreFaceHelper {

    private static int preparedScene = -1;

    public static void prepare(Context context, int sceneId) {
        preparedScene = sceneId;
        // Logged as "PreFaceHelper prepared scene 3" under the OneLogin tag. A later call
        // overwrites the scene.
        EventTracker.log("PreFaceHelper", "prepared scene " + sceneId);
    }

    public static int getPreparedScene() {
        return preparedScene;
    }
}
