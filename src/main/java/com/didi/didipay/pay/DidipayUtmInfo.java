/*
 * Holds four tracking strings for a payment request: app, scene, channel and channel id. It is
 * Serializable so it can travel with params inside an Intent. Values are set either through plain
 * setters or through the chained Builder.
 */
package com.didi.didipay.pay;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class DidipayUtmInfo implements Serializable {

    private String app;

    private String scene;

    private String channel;

    private String channelId;

    public String getApp() {
        return app;
    }

    public String getScene() {
        return scene;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @NonNull
    @Override
    public String toString() {
        // Null fields print as "null"; no field is left out.
        return "DidipayUtmInfo{" +
                "app=" + app +
                ", scene=" + scene +
                ", channel=" + channel +
                ", channelId=" + channelId +
                '}';
    }

    /**
     * Writes straight into one DidipayUtmInfo made in the constructor.
     */
    public static final class Builder {

        private DidipayUtmInfo mUtmInfo;

        public Builder() {
            mUtmInfo = new DidipayUtmInfo();
        }

        /**
         * The four source-prefixed methods are aliases that delegate to the matching setters
         * below.
         */
        public Builder sourceApp(String app) {
            return setApp(app);
        }

        public Builder sourceScene(String scene) {
            return setScene(scene);
        }

        public Builder sourceChannel(String channel) {
            return setChannel(channel);
        }

        public Builder sourceChannelId(String channelId) {
            return setChannelId(channelId);
        }

        public Builder setApp(String app) {
            mUtmInfo.app = app;
            return this;
        }

        public Builder setScene(String scene) {
            mUtmInfo.scene = scene;
            return this;
        }

        public Builder setChannel(String channel) {
            mUtmInfo.channel = channel;
            return this;
        }

        public Builder setChannelId(String channelId) {
            mUtmInfo.channelId = channelId;
            return this;
        }

        public DidipayUtmInfo build() {
            // Returns that same instance on every call without copying it. Any setter used on the
            // builder after build therefore also changes objects that were already built.
            return mUtmInfo;
        }

    }

}
