package com.sdk.address.address;

import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;

/**
 * The place an address page hands back to its caller as the extra "ExtraAddressResult".
 */
public class AddressResult implements Serializable {
    public RpcPoi address;
}
