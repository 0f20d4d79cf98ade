/*
 * Base channel that sends requests through push and routes their callbacks via ResponseRouter. It
 * also opens the connection channel with a little-endian frame holding the user agent, timing,
 * retry and session data. Push mode and app events are forwarded to push.
 */
package com.didi.sdk.push;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class LegacyPushChannel extends BasePushChannel {

    LegacyPushChannel(Push push) {
        super(push);
    }

    @Override
    public int send(PushRequest2 request, PushResponseListener callback) {
        // A return value of 0 is treated as success; any other value is an error code handed back
        // to the caller and to the callback.
        int error = push.request(
                request.msgType,
                request.payload,
                request.seqId,
                request.header,
                request.needRsp);

        if (callback != null) {
            if (error == 0) {
                // On success the callback is parked under the sequence id read from the header,
                // until completeResponse finds it.
                ResponseRouter.getInstance().storeCallback(request.header, callback);
            } else {
                // On failure no response will ever arrive, so the callback gets an immediate error
                // response on an executor thread.
                PushResponseListener.PushResponse response =
                        new PushResponseListener.PushResponse(error, request.msgType, request.header);
                ResponseRouter.getInstance().invokeCallback(callback, response);
            }
        }
        return error;
    }

    @Override
    public void setLogLevel(int level) {

    }

    @Override
    public void onNotification(PushRequest request) {
        byte[] bytes = request.userAgent.toByteArray();
        byte[] session = request.sessionId.getBytes();

        // The fixed part is 32 bytes: four ints and two longs. A 10-byte user agent and a 5-byte
        // session give 32 + 15 = 47.
        final int length = 4 + bytes.length + 8 + 8 + 4 + 4 + 4 + session.length;
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(bytes.length)
                .put(bytes)
                .putLong(request.sendTimeMillis)
                .putLong(request.expireTimeMillis)
                .putInt(request.retryCount)
                .putInt(request.maxRetries)
                .putInt(session.length)
                .put(session);

        push.startConnChannel(request.token,
                request.platform,
                request.version,
                request.deviceId,
                request.channel,
                buffer.array());
    }

    @Override
    public void setPushMode(int mode) {
        push.setBusinessType(mode);
    }

    @Override
    public void onAppEvent(int type, int code) {
        push.onAppEvent(type, code);
    }

    @Override
    public int getChannelType() {
        return push.localIPStackDetect();
    }

}
