/*
 * Holds one volatile switch, read across threads, that defaults to off.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

/**
 * Engine switches; mock fixes are dropped unless a caller allows them.
 */
public class LocConfig {
    public static volatile boolean allowMock = false;
}
