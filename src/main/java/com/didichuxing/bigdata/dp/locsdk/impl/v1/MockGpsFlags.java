/*
 * Holds one process-wide switch; it is volatile so a change is seen on every thread.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

/**
 * Whether the v1 engine takes mock fixes (a test build may allow them); off by default.
 */
public final class MockGpsFlags {
    public static volatile boolean allowMockLocation;

    private MockGpsFlags() {
    }
}
