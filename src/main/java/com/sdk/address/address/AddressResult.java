/*
 * Serializable, so it can travel as an Intent extra. address is the chosen place, and the other
 * fields say where it came from.
 */
package com.sdk.address.address;

import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;

/**
 * The place an address page hands back to its caller as the extra "ExtraAddressResult".
 */
public class AddressResult implements Serializable {
    public RpcPoi address;
    /** 1 a place from the list, 2 home, 3 company. */
    public int type;
    /** Whether the place came from the recommendations. */
    public boolean isRec;
    /** Whether the pickup point lies inside one of its fences. */
    public boolean isInFence;
}
