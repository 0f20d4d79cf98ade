package com.didi.mapbizinterface.common;

import android.content.Context;

/**
 * Holds the application context for the map business modules once the start-up has run.
 */
public class AppContextManager {
    private static final AppContextManager instance = new AppContextManager();
    private volatile Context context;

    private AppContextManager() {
    }

    public static AppContextManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public Context getContext() {
        return context;
    }
}
