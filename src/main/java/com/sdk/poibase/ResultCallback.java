package com.sdk.poibase;

/**
 * Handed in by a host that wants the selected point; the address pages keep it on their param.
 */
public interface ResultCallback {
}
