/*
 * Base class for application-level hooks with empty defaults for create, terminate, trim-memory
 * and configuration changes; setApplication stores the Application in a protected field for
 * subclasses to read.
 */
package com.didi.sdk.app.delegate;

import android.app.Application;
import android.content.res.Configuration;

public abstract class ApplicationDelegate {

    protected Application application;


    public void setApplication(Application application) {
        this.application = application;
    }

    public void onCreate(Application application) {}

    public void onTerminate(Application application) {}

    public void onTrimMemory(Application application, int level) {}

    public void onConfigurationChanged(Configuration newConfig, Application appContext) {}


}
