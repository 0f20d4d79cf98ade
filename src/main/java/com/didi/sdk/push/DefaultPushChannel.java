/*
 * Push channel that hands configuration values to the underlying push object and opens the
 * connection channel. The user agent is passed as raw serialized bytes, with no length-prefixed
 * wrapping around it.
 */
package com.didi.sdk.push;

class DefaultPushChannel extends BasePushChannel {

    DefaultPushChannel(Push push) {
        super(push);
    }

    @Override
    public void onMessageAck(ConfigDefaults confs) {
        // A null argument falls back to ConfigDefaults.create(), so push.config always receives a
        // full set of values.
        confs = confs != null ? confs : ConfigDefaults.create();
        push.config(
                confs.sendBufferSize,
                confs.receiveBufferSize,
                confs.connectRetryCount,
                confs.reconnectIntervalSeconds,
                confs.heartbeatIntervalSeconds,
                confs.maxRetryCount,
                confs.ackTimeoutSeconds,
                confs.maxLogFileSize,
                confs.logBufferSize,
                confs.logLevel,
                confs.requestTimeoutSeconds,
                confs.maxConcurrentRequests,
                confs.pingIntervalSeconds,
                confs.keyLength,
                confs.sessionTimeoutMinutes,
                confs.idleTimeoutSeconds,
                confs.tokenLength,
                confs.maxMessageSize);
    }

    @Override
    public void onNotification(PushRequest request) {
        // The serialized user agent is passed unchanged as the last argument, unlike
        // LegacyPushChannel and ExtendedPushChannel, which embed it in a little-endian frame.
        byte[] bytes = request.userAgent.toByteArray();
        push.startConnChannel(request.token,
                request.platform,
                request.version,
                request.deviceId,
                request.channel,
                bytes);
    }

}
