/*
 * Names the kind of reference time passed to updateTime.
 */
package com.didichuxing.bigdata.dp.locsdk.ntp;

/**
 * Where a reference time came from.
 */
public enum TimeSource {
    GPS,
    NTP
}
