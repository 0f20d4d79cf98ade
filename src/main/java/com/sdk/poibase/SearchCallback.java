package com.sdk.poibase;

/**
 * Handed in by a host that wants the suggestion results; the address pages keep it on their param.
 */
public interface SearchCallback {
}
