/*
 * Network exchange record holding a sequence id, an event type, bytes sent up and received down,
 * time taken and a tls value. Values are collected in TrackNetworkEventBuilder, copied once by the
 * constructor and flattened by toMap.
 */
package com.didi.sdk.push.track;

import java.util.HashMap;
import java.util.Map;

public class TrackNetworkEvent extends BaseModel {
    public long seqId;
    public int type;
    public long upBytes;
    public long downBytes;
    public long timeCost;
    public int tls;

    /**
     * Takes a snapshot of the builder; the public fields here can still be reassigned afterwards.
     */
    public TrackNetworkEvent(TrackNetworkEventBuilder builder) {
        this.seqId = builder.seqId;
        this.type = builder.type;
        this.upBytes = builder.upBytes;
        this.downBytes = builder.downBytes;
        this.timeCost = builder.timeCost;
        this.tls = builder.tls;
    }

    /**
     * Some keys are shortened from the field names: seqId becomes "seqid", upBytes "up", downBytes
     * "down" and timeCost "time". For example, upBytes 120 and downBytes 3400 give up=120,
     * down=3400 and 0 for any field left unset.
     */
    public Map<String, Object> toMap() {

        Map<String, Object> map = new HashMap<>();
        map.put("seqid", seqId);
        map.put("up", upBytes);
        map.put("down", downBytes);
        map.put("time", timeCost);
        map.put("type", type);
        map.put("tls", tls);
        return map;
    }

    /**
     * Each setter returns the builder itself, so the values can be set in one chain ending in
     * build().
     */
    public final static class TrackNetworkEventBuilder {
        public long seqId;
        public int type;
        public long upBytes;
        public long downBytes;
        public long timeCost;
        public int tls;

        public TrackNetworkEventBuilder setSeqId(long seqId) {
            this.seqId = seqId;
            return this;
        }

        public TrackNetworkEventBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public TrackNetworkEventBuilder setUpBytes(long upBytes) {
            this.upBytes = upBytes;
            return this;
        }

        public TrackNetworkEventBuilder setDownBytes(long downBytes) {
            this.downBytes = downBytes;
            return this;
        }

        public TrackNetworkEventBuilder setTimeCost(long timeCost) {
            this.timeCost = timeCost;
            return this;
        }

        public TrackNetworkEventBuilder setTls(int tls) {
            this.tls = tls;
            return this;
        }

        public TrackNetworkEvent build() {
            return new TrackNetworkEvent(this);
        }
    }
}
