/*
 * Connection and message tracking event that reuses ErrorInfo's ret and sub codes and adds timing,
 * tls and failure-count fields. It is built through TrackEventBuilder, whose fluent setters store
 * values that the TrackEvent constructor copies. Its toMap replaces the parent's map with short
 * keys.
 */
package com.didi.sdk.push.track;

import java.util.HashMap;
import java.util.Map;

public class TrackEvent extends ErrorInfo {
    public int type;//事件类型
    public int tls;//是否用加密通道
    public long connectTime;//链接耗时
    public long firstConnectTime;//首次连接耗时
    public long connectFailCount;//连续链接失败次数
    public long msgTime;//获取到push的时间
    public long lastFailDuration;//上次链接前未链接消息的持续时间

    /**
     * Implicitly runs ErrorInfo's no-arg constructor first, then copies each builder value.
     */
    public TrackEvent(TrackEventBuilder builder){
        this.retCode=((TrackEventBuilder)builder).retCode;
        this.subCode=((TrackEventBuilder)builder).subCode;
        this.type=((TrackEventBuilder)builder).type;
        this.tls=((TrackEventBuilder)builder).tls;
        this.connectTime=((TrackEventBuilder)builder).connectTime;
        this.firstConnectTime=((TrackEventBuilder)builder).firstConnectTime;
        this.connectFailCount=((TrackEventBuilder)builder).connectFailCount;
        this.msgTime=((TrackEventBuilder)builder).msgTime;
        this.lastFailDuration=((TrackEventBuilder)builder).lastFailDuration;
    }


    /**
     * Builds a fresh map rather than extending super.toMap(), so the keys differ from ErrorInfo's:
     * retCode goes under "ec" and subCode under "sub_code". For example, retCode 5 and type 2 with
     * nothing else set give ec=5, type=2 and 0 for every other key.
     */
    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("tls", tls);
        map.put("ec", retCode);
        map.put("sub_code", subCode);
        map.put("ct", connectTime);
        map.put("fct", firstConnectTime);
        map.put("cfc", connectFailCount);
        map.put("mt", msgTime);
        map.put("lfd", lastFailDuration);

        return map;
    }

    public final static class TrackEventBuilder extends ErrorInfo.ErrorInfoBuilder {
        public int type;//事件类型
        public int tls;//是否用加密通道
        public long connectTime;//链接耗时
        public long firstConnectTime;//首次链接耗时
        public long connectFailCount;//连续链接失败次数
        public long msgTime;//获取到push的时间
        public long lastFailDuration;//上次链接前未链接消息的持续时间；

        /**
         * Delegates to withRetCode, but the declared return type is ErrorInfoBuilder. A chain
         * continuing after this call can no longer reach setType and the other subtype setters
         * without a cast, whereas withRetCode keeps the TrackEventBuilder type.
         */
        @Override
        public ErrorInfo.ErrorInfoBuilder setRetCode(int retCode) {
            return withRetCode(retCode);
        }
        /**
         * Returns a TrackEvent typed as ErrorInfo. buildEvent gives the same object with its own
         * type, so no cast is needed.
         */
        @Override
        public ErrorInfo build() {
              return buildEvent();
        }

        @Override
        public ErrorInfo.ErrorInfoBuilder setSubCode(int subCode) {
            return withSubCode(subCode);
        }

        /**
         * retCode and subCode are the fields inherited from ErrorInfoBuilder, which the TrackEvent
         * constructor reads through this builder.
         */
        public TrackEventBuilder withRetCode(int retCode) {
            this.retCode = retCode;
            return this;
        }

        public TrackEventBuilder withSubCode(int subCode) {
            this.subCode = subCode;
            return this;
        }


        public TrackEventBuilder setType(int type) {
            this.type = type;
            return this;
        }
        public TrackEventBuilder setTls(int tls) {
            this.tls = tls;
            return this;
        }
        public TrackEventBuilder setConnectTime(long connectTime) {
            this.connectTime = connectTime;
            return this;
        }

        public TrackEventBuilder setFirstConnectTime(long firstConnectTime) {
            this.firstConnectTime = firstConnectTime;
            return this;
        }
        public TrackEventBuilder setConnectFailCount(long connectFailCount) {
            this.connectFailCount = connectFailCount;
            return this;
        }

        public TrackEventBuilder setMsgTime(long msgTime) {
            this.msgTime = msgTime;
            return this;
        }

        public TrackEventBuilder setLastFailDuration(long lastFailDuration) {
            this.lastFailDuration = lastFailDuration;
            return this;
        }

        public TrackEvent buildEvent() {
            return new TrackEvent(this);
        }
    }
}
