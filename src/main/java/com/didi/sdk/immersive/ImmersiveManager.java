/*
 * Synchronized lazy singleton holding one public ImmersiveListener field, which callers assign and
 * invoke with an Activity.
 */
package com.didi.sdk.immersive;

import android.app.Activity;

public class ImmersiveManager {
    public static ImmersiveManager instance;
    public ImmersiveListener listener;

    private ImmersiveManager() {
    }

    /**
     * synchronized ensures concurrent first calls create only one instance.
     */
    public static synchronized ImmersiveManager getInstance() {
        if (instance == null) {
            instance = new ImmersiveManager();
        }
        return instance;
    }

    public interface ImmersiveListener {
        void onImmersive(Activity activity);
    }

}
