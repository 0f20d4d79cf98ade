/*
 * Mutable holder for an error code and message passed to listeners.
 */
package com.didichuxing.bigdata.dp.locsdk;

/**
 * Outcome of a location request: 0 while no error is known, else one of the codes set by the
 * engines (101 no permission, 103 no scan data, 301 network, 1000 other).
 */
public class LocResult {
    public int errorCode;
    public String errorMessage;
}
