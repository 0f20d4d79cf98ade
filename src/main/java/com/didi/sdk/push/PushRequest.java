/*
 * Carries the fields of one push request as a plain mutable value, assembled through the nested
 * Builder. Each Builder setter stores one field and returns the same Builder so calls can be
 * chained, and build passes the Builder to the constructor, which copies every field across.
 * Fields never set keep Java defaults: null for the strings and the UserAgent, and zero for the
 * numbers.
 */
package com.didi.sdk.push;

import com.didi.sdk.protobuf.UserAgent;

public class PushRequest {

    public String token;
    public int platform;
    public int version;
    public String deviceId;
    public String channel;
    public UserAgent userAgent;
    public long sendTimeMillis;
    public long expireTimeMillis;
    public int retryCount;
    public int maxRetries;
    public String sessionId;

    /**
     * This second group of fields is copied in the same way as the first; nothing in this class
     * reads or checks it.
     */
    public int code;
    public int status;
    public String content;
    public String url;
    public String host;

    /**
     * The copy is shallow, so the UserAgent object is shared with the Builder, but later setter
     * calls on the Builder do not change a request that was already built.
     */
    public PushRequest(Builder builder) {
        token = builder.token;
        platform = builder.platform;
        version = builder.version;
        deviceId = builder.deviceId;
        channel = builder.channel;
        userAgent = builder.userAgent;
        sendTimeMillis = builder.sendTimeMillis;
        expireTimeMillis = builder.expireTimeMillis;
        retryCount = builder.retryCount;
        maxRetries = builder.maxRetries;
        sessionId = builder.sessionId;
        
        code = builder.code;
        status = builder.status;
        content = builder.content;
        url = builder.url;
        host = builder.host;
    }

    /**
     * The Builder can be reused: build reads its current fields each time, so two build calls give
     * two separate requests with equal values.
     */
    public static final class Builder {

        public String token;
        public int platform;
        public int version;
        public String deviceId;
        public String channel;
        public UserAgent userAgent;
        public long sendTimeMillis;
        public long expireTimeMillis;
        public int retryCount;
        public int maxRetries;
        public String sessionId;

        public int code;
        public int status;
        public String content;
        public String url;
        public String host;

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setPlatform(int platform) {
            this.platform = platform;
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setUserAgent(UserAgent userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setSendTimeMillis(long sendTimeMillis) {
            this.sendTimeMillis = sendTimeMillis;
            return this;
        }

        public Builder setExpireTimeMillis(long expireTimeMillis) {
            this.expireTimeMillis = expireTimeMillis;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        /**
         * No field is required or checked; for example, new Builder().build() gives a request with
         * a null token and a platform of zero.
         */
        public PushRequest build() {
            return new PushRequest(this);
        }
    }

}
