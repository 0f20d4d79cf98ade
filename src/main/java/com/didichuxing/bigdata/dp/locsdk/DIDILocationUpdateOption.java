/*
 * Carries a request's interval mode and tag; DIDILocationManager logs both when a listener
 * registers.
 */
package com.didichuxing.bigdata.dp.locsdk;

/**
 * How often a listener wants fixes, and the tag naming the requester.
 */
public class DIDILocationUpdateOption {

    /**
     * getValue returns each mode's fixed number; the public mode field defaults to NORMAL.
     */
    public enum IntervalMode {
        HIGH_FREQUENCY(1000L),
        NORMAL(3000L),
        LOW_FREQUENCY(9000L),
        BATTERY_SAVE(36000L);

        private final long value;

        IntervalMode(long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }
    }

    public IntervalMode mode = IntervalMode.NORMAL;
    private String tag = "";

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
