/*
 * Registered with the router as an AppDelegate, so it runs in attachBaseContext, the earliest
 * Application hook, and hands the Application to the utility library there.
 */
package com.bralavan.chengxin;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.didi.drouter.annotation.Service;
import com.didi.sdk.app.delegate.AppDelegate;

/**
 * Gives the utility library its Application before anything reads it (Utils.getApp()).
 */
@Service(function = AppDelegate.class)
public class UtilsInitDelegate extends AppDelegate {

    @Override
    public void attachBaseContext(Application application) {
        // The base class finishes its own attach work before the library is initialized.
        super.attachBaseContext(application);
        Utils.init(application);
    }
}
