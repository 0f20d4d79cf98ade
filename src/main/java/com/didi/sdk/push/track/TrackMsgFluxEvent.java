/*
 * Record of message traffic holding a traffic amount (flux), a direction and a type. Its private
 * fields are set only through TrackMsgFluxEventBuilder and are exported by toMap under the keys
 * "type", "direction" and "flux".
 */
package com.didi.sdk.push.track;

import java.util.HashMap;
import java.util.Map;

public class TrackMsgFluxEvent extends BaseModel {
    private long flux;//流量
    private int direction;//方向
    private int type;//类型

    /**
     * Copies the builder's three primitive values. Any setter never called leaves its field at 0,
     * and later builder changes do not reach an event that is already built.
     */
    public TrackMsgFluxEvent(TrackMsgFluxEventBuilder builder) {
        this.flux = builder.flux;
        this.direction = builder.direction;
        this.type = builder.type;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("direction", direction);
        map.put("flux", flux);

        return map;
    }

    public static class TrackMsgFluxEventBuilder {

        public int type;
        public int direction;
        public long flux;

        public TrackMsgFluxEventBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public TrackMsgFluxEventBuilder setFlux(long flux) {
            this.flux = flux;
            return this;
        }

        public TrackMsgFluxEventBuilder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public TrackMsgFluxEvent build() {
            return new TrackMsgFluxEvent(this);
        }
    }
}
