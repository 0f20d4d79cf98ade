package com.didi.drouter.d;

import android.app.Application;

/**
 * Stand-in for the router library's application holder (the DRouter library is not served):
 * DRouter.init hands the Application in, DRouter.getApplication reads it back.
 */
public class f {

    private static Application application;

    public static void a(Application app) {
        application = app;
    }

    public static Application a() {
        return application;
    }
}
