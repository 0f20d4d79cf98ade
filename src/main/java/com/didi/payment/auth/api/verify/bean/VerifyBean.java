/*
 * A Gson bean tree: the answer holds a list of pay methods, and each method holds a list of
 * channels. Only errno is renamed; every other key matches its field name.
 */
package com.didi.payment.auth.api.verify.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The channel-list answer: the page title, the default channel and the pay methods with their
 * channels.
 */
public class VerifyBean implements Serializable {
    @SerializedName("errno")
    public int errNo;
    public String title;
    public int defaultChannel;
    /**
     * Null when the JSON lacks this key, because Gson leaves missing fields at their default.
     */
    public List<MethodBean> payMethods;

    public static class MethodBean implements Serializable {
        public String title;
        public String desc;
        public String btnMsg;
        public List<ChannelBean> payChannelList;
    }

    public static class ChannelBean implements Serializable {
        /**
         * Read from JSON under exactly this casing, channelID.
         */
        public int channelID;
        public String channelName;
        public String icon;
    }
}
