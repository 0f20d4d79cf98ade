package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the device identifier (OAID) SDK's identifiers (not served).
 */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
