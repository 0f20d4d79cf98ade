/*
 * Holds a random UUID generated when the class first loads, so every call within one process
 * returns the same id.
 */
package com.didichuxing.omega.sdk;

import java.util.UUID;

/**
 * The statistics SDK's id of this install, made once per process.
 */
public final class OmegaSdk {
    private static final String OMEGA_ID = UUID.randomUUID().toString();

    private OmegaSdk() {
    }

    public static String getOmegaId() {
        return OMEGA_ID;
    }
}
