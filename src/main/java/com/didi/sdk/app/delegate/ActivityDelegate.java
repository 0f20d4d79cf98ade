/*
 * Base class for per-activity lifecycle hooks; every callback has an empty default, so a subclass
 * overrides only the events it needs, and ActivityDelegateManager gives it a Session before any
 * dispatch.
 */
package com.didi.sdk.app.delegate;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;

import com.didi.sdk.user.Session;

@Keep
public abstract class ActivityDelegate {


    /**
     * Set by ActivityDelegateManager when it loads this delegate; its sessionId holds the provider
     * name.
     */
    private Session bizInfo;


    public void setBizInfo(Session bizInfo) {
        this.bizInfo = bizInfo;
    }

    public Session getBizInfo() {
        return bizInfo;
    }

    public void onPreCreate(Activity activity) {
    }


    public void onCreate(Activity activity) {
    }


    public void onStart(Activity activity) {
    }


    public void onResume(Activity activity) {
    }


    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }


    public void onNewIntent(Intent intent) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
