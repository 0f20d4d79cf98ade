/*
 * Finds the patch directory under the app's private files and, at launch, logs how many entries it
 * holds. Nothing here loads or applies those entries.
 */
package com.didi.sdk.onehotpatch;

import android.app.Application;
import android.util.Log;

import java.io.File;

/**
 * Entry of the hot patch module: at launch it looks for an installed patch in the app's files.
 */
public class ONEPatchFacade {

    public static File getPatchDir(Application application) {
        return new File(application.getFilesDir(), "onehotpatch");
    }

    public static void launch(Application application) {
        // listFiles gives null when the directory is absent or cannot be read, so a fresh install
        // logs 0.
        File[] patches = getPatchDir(application).listFiles();
        // Without an installed patch the app runs its own classes.
        Log.i("ONEPatchFacade", "launch: " + (patches == null ? 0 : patches.length) + " patch(es)");
    }
}
