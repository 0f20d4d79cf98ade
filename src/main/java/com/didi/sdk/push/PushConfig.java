/*
 * Connection settings for push: identity, token, environment, location, endpoint, timeouts,
 * extras, logging and app credentials, filled through Builder. The constructor copies the
 * builder's values and rejects an empty appId at once. The other required fields are only checked
 * when isValid is called.
 */
package com.didi.sdk.push;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PushConfig {

    public Context context; // required
    public String appId; // required
    public String userId; // required
    public String deviceId; // required
    public int channelType; // optional
    public int env; // optional
    public double latitude; // optional
    public double longitude; // optional
    public String token; // required
    public String host;
    public int port;

    public int connectTimeout;
    public int readTimeout;

    /**
     * Filled in the constructor by putAll from the builder's map, so later changes to the
     * builder's map do not reach this one; the values themselves are shared.
     */
    public Map<String, Object> extras = new HashMap<String, Object>();

    /**
     * Comes from the builder, where it starts as LogConfig.DEFAULT unless the public field is
     * reassigned.
     */
    public LogConfig logger;
    public String appSecret;

    /**
     * Builder has no setters for latitude, longitude, timeouts, extras, logger or appSecret; those
     * come from its public fields set directly. appId is the only field validated here, and a null
     * or empty value throws IllegalArgumentException.
     */
    public PushConfig(Builder builder) {
        this.context = builder.context;
        this.userId = builder.userId;
        this.deviceId = builder.deviceId;
        this.channelType = builder.channelType;
        this.token = builder.token;
        this.env = builder.env;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.extras.putAll(builder.extras);
        this.logger = builder.logger;
        this.appId = builder.appId;
        this.appSecret = builder.appSecret;
        this.host = builder.host;
        this.port = builder.port;

        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId must not be null or empty!");
        }
    }

    /**
     * Checks context, userId, deviceId and token; appId was already enforced by the constructor.
     * channelType, env, host and port are not checked, so zero values pass. For example, userId ""
     * makes this return false.
     */
    boolean isValid() {
        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }

        if (TextUtils.isEmpty(token)) {
            return false;
        }

        return true;
    }

    public static final class Builder {
        public Context context; // required
        public String userId; // required
        public String deviceId; // required
        public int channelType; // optional
        public int env; // optional
        public double latitude; // optional
        public double longitude; // optional
        public String token; // required
        public String appId; // required
        public String appSecret;
        public String host;
        public int port;

        public int connectTimeout;
        public int readTimeout;
        public Map<String, Object> extras = new HashMap<String, Object>();

        /**
         * Starts as LogConfig.DEFAULT, so a config built without touching this field still has a
         * logger.
         */
        public LogConfig logger = LogConfig.DEFAULT;

        public Builder setContext(Context context) {
            this.context = context;
            // The context is handed to ContextHolder.init as soon as it is set, before build and
            // whether or not build is ever called.
            ContextHolder.init(context);
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setChannelType(int channelType) {
            this.channelType = channelType;
            return this;
        }

        public Builder setToken(String devToken) {
            // The devToken argument fills the token field, which isValid requires to be non-empty.
            this.token = devToken;
            return this;
        }

        public Builder setEnv(int env) {
            this.env = env;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }

        /**
         * Throws IllegalArgumentException from the constructor when appId is null or empty.
         */
        public PushConfig build() {
            return new PushConfig(this);
        }
    }

}
