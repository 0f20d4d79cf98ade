/*
 * Adapts a Push instance to the PushClient interface, forwarding init, connection checks, sends,
 * stop and callback setup straight to it. start2 runs the push loop on a new thread so the caller
 * returns at once. Mode, log level, ack, notification and app-event calls are accepted but do
 * nothing, and the channel type is fixed at 1.
 */
package com.didi.sdk.push;

import android.content.Context;

abstract class BasePushChannel extends com.didi.sdk.push.track.TrackListenerAdapter implements PushClient{
    protected Push push;
    BasePushChannel(Push p){
        this.push = p;
    }

    @Override
    public void init(Context context) {
        push.init(context);
    }

    @Override
    public boolean isConnected() {
        return push.isConnected();
    }

    @Override
    public int send(PushRequest2 request, PushResponseListener listener) {
        // Copies the request's message type, payload, sequence id, header and response flag into
        // Push.request and returns its result unchanged.
        return push.request(request.msgType, request.payload, request.seqId, request.header, request.needRsp);

    }

    @Override
    public void start2() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                push.startLoop();
            }
        }).start();
    }

    @Override
    public void stop() {
        push.stopConnChannel();

    }

    @Override
    public void setCallback(PushCallback callback) {
        push.setCallback(callback);
    }

    @Override
    public void setPushMode(int mode) {

    }

    @Override
    public void setLogLevel(int l) {

    }

    @Override
    public int getChannelType() {
        return 1;
    }

    @Override
    public void onMessageAck(ConfigDefaults ack) {

    }

    @Override
    public void onNotification(PushRequest notification) {

    }

    @Override
    public void onAppEvent(int appEvent, int pushMode) {

    }
}
