package com.didi.sdk.push.oppo;

import android.content.Context;

import com.didi.sdk.component.push.PushComponent;
import com.didi.sdk.push.collect.CollectParam;
import com.didi.sdk.push.manager.PushConfig;

/**
 * Stand-in for the push SDK's Oppo plugin (the vendor's push SDK is not served): no vendor push
 * service runs on this host, so it registers nothing and has no client id to report.
 */
public class OppoPushPlugin implements PushComponent {

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean register(PushConfig config) {
        return false;
    }

    @Override
    public void unregister(PushConfig config) {
    }

    @Override
    public CollectParam getPushInfo(Context context) {
        return null;
    }

    @Override
    public CollectParam getPushClient() {
        return null;
    }
}
