package com.didi.drouter.d;

import android.app.Application;

/**
 * Stand-in for the router library's application holder (the DRouter library is not served):
 * DRouter.init hands the Application in, DRouter.getApplication reads it back.
 */
public class ApplicationHolder {

    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
