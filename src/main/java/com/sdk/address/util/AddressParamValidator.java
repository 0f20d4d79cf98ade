/*
 * Rejects a param by throwing an AddressException with the reason when it is null, has no address
 * type, or has no city.
 */
package com.sdk.address.util;

import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;

/**
 * An address page needs a param with a known address type and a city to search in.
 */
public class AddressParamValidator {
    public static void validate(AddressParam param) throws AddressException {
        if (param == null) {
            throw new AddressException("AddressParam is null");
        }
        if (param.addressType < 1) {
            throw new AddressException("AddressParam.addressType is not set");
        }
        // A city counts if the param's own city_id or its target address's city_id is 1 or more;
        // city_id 0 with a target city_id of 5 passes.
        if (param.city_id < 1 && (param.targetAddress == null || param.targetAddress.city_id < 1)) {
            throw new AddressException("AddressParam has no city");
        }
    }
}
