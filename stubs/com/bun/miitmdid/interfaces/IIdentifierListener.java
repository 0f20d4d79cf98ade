package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the device identifier (OAID) SDK's callback (not served).
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
