// Stand-in for the SDK's WeChat callback bridge (com.didi.sdk.wechatbase, not served): holds the listener that the WeChat entry activity answers to.
package com.didi.sdk.wechatbase;

public class WXCallbackHolder {

    private static WXEventListener eventListener;

    public static void setEventListener(WXEventListener listener) {
        eventListener = listener;
    }

    public static WXEventListener getEventListener() {
        return eventListener;
    }
}
