/*
 * Returns the prefix followed by a random UUID with its dashes removed (32 hex characters). A null
 * prefix gives just those 32; "rec_" gives 36.
 */
package com.sdk.poibase;

import java.util.UUID;

/**
 * Makes the ids that tie one page visit's requests (and one station) together.
 */
public class SessionIdGenerator {
    public static String generate(String prefix) {
        String id = UUID.randomUUID().toString().replace("-", "");
        return prefix == null ? id : prefix + id;
    }
}
