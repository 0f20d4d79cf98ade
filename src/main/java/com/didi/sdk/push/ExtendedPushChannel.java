/*
 * Extends the legacy channel's connection frame with message code, status, content, URL and host
 * fields, keeping the same leading layout. It maps the log level to push.setDebugMode and ignores
 * push mode changes. Sending, app events and response handling are inherited from
 * LegacyPushChannel.
 */
package com.didi.sdk.push;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class ExtendedPushChannel extends LegacyPushChannel {

    ExtendedPushChannel(Push push) {
        super(push);
    }

    @Override
    public void onNotification(PushRequest request) {
        byte[] bytes = request.userAgent.toByteArray();
        byte[] session = request.sessionId.getBytes();

        byte[] content = request.content.getBytes();
        byte[] url = request.url.getBytes();
        byte[] host = request.host.getBytes();

        // The fixed part is 52 bytes: eight 4-byte ints plus two 8-byte longs, with the five byte
        // arrays added on top. For example, a 10-byte user agent, a 5-byte session and empty
        // content, URL and host give 52 + 15 = 67. The string lengths come from getBytes in the
        // platform default charset, so they count bytes, not characters.
        final int length = 4 + bytes.length + 8 + 8 + 4 + 4 + 4 + session.length
                + 4 + 4 + 4 + content.length + 4 + url.length + 4 + host.length;
        // The buffer is allocated at exactly the computed size, so array() returns only the
        // written frame. Little-endian order must match the reader of this frame.
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        // The first seven fields match LegacyPushChannel's frame, in the same order; the new
        // fields are only appended after them.
        buffer.putInt(bytes.length)
                .put(bytes)
                .putLong(request.sendTimeMillis)
                .putLong(request.expireTimeMillis)
                .putInt(request.retryCount)
                .putInt(request.maxRetries)
                .putInt(session.length)
                .put(session)
                .putInt(request.code)
                .putInt(request.status)
                .putInt(content.length)
                .put(content)
                .putInt(url.length)
                .put(url)
                .putInt(host.length)
                .put(host);

        push.startConnChannel(request.token,
                request.platform,
                request.version,
                request.deviceId,
                request.channel,
                buffer.array());
    }

    @Override
    public void setPushMode(int mode) {
    }

    @Override
    public void setLogLevel(int level) {
        push.setDebugMode(level);
    }

    @Override
    public int getChannelType() {
        return push.localIPStackDetect();
    }

}
