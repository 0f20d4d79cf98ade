/*
 * Immutable holder of the fields a Hebe payment starts with. The Builder takes the token, order id
 * and business info in its constructor, and the other five fields through chained setters. build
 * copies all eight into final fields, and the getters only read them back. Nothing is validated
 * here; HebeTask.pay is where an empty token or order id is refused. Both classes carry @Keep so
 * the shrinker leaves them and their names intact.
 */
package com.garmetro.finance.hebe;

import androidx.annotation.Keep;

/**
 * What a Hebe payment is started with: the order, its token and business info, and where the
 * payment comes from. Built once by its Builder; unset strings stay null.
 */
@Keep
public class HebePayParams {
    private final String token;
    private final String orderId;
    private final String bizInfo;
    private final String contractInfo;
    private final String sourceApp;
    private final String sourceScene;
    private final String sourceChannel;
    private final String channelId;

    /**
     * Public, so it can also be called with a Builder directly. It copies the Builder's values at
     * that moment, and later setter calls on the same Builder don't change it.
     */
    public HebePayParams(Builder builder) {
        this.token = builder.token;
        this.orderId = builder.orderId;
        this.bizInfo = builder.bizInfo;
        this.contractInfo = builder.contractInfo;
        this.sourceApp = builder.sourceApp;
        this.sourceScene = builder.sourceScene;
        this.sourceChannel = builder.sourceChannel;
        this.channelId = builder.channelId;
    }

    public String getToken() {
        return token;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getBizInfo() {
        return bizInfo;
    }

    public String getContractInfo() {
        return contractInfo;
    }

    public String getSourceApp() {
        return sourceApp;
    }

    public String getSourceScene() {
        return sourceScene;
    }

    public String getSourceChannel() {
        return sourceChannel;
    }

    public String getChannelId() {
        return channelId;
    }

    @Keep
    public static class Builder {
        /**
         * The three required values are final and set once in the constructor. The optional ones
         * may be set any number of times, and the last call wins.
         */
        private final String token;
        private final String orderId;
        private final String bizInfo;
        private String contractInfo;
        private String sourceApp;
        private String sourceScene;
        private String sourceChannel;
        private String channelId;

        /**
         * No null or empty check is made here. A null token or order id only fails later, in
         * HebeTask.pay, with code -2.
         */
        public Builder(String token, String orderId, String bizInfo) {
            this.token = token;
            this.orderId = orderId;
            this.bizInfo = bizInfo;
        }

        public Builder setContractInfo(String contractInfo) {
            this.contractInfo = contractInfo;
            return this;
        }

        public Builder setSourceApp(String sourceApp) {
            this.sourceApp = sourceApp;
            return this;
        }

        public Builder setSourceScene(String sourceScene) {
            this.sourceScene = sourceScene;
            return this;
        }

        public Builder setSourceChannel(String sourceChannel) {
            this.sourceChannel = sourceChannel;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        /**
         * Each call makes a new instance, so one Builder can produce several params that differ
         * only by the setters called between builds.
         */
        public HebePayParams build() {
            return new HebePayParams(this);
        }
    }
}
