/*
 * Gates the report entry on the param's isDisplayTrafficReport flag; a null param always yields
 * false.
 */
package com.sdk.address.util;

import com.sdk.poibase.AddressParam;

/**
 * Whether a page may offer to report a missing or wrong place (the report entry is on unless the
 * caller switched it off).
 */
public class AddAddressUtil {
    public static boolean canAddAddress(AddressParam param) {
        return param != null && param.isDisplayTrafficReport;
    }
}
