package com.didi.drouter.utils;

import android.app.Application;

/**
 * Stand-in for the router library's application holder (the DRouter library is not served):
 * DRouter.init hands the Application in, DRouter.getApplication reads it back.
 */
public class SystemUtil {

    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
