package com.sdk.poibase;

import com.sdk.poibase.model.RpcPoi;

import java.util.ArrayList;

/**
 * Fills what the POI answers leave to the client, and the request's common-address type.
 */
public class AddressParamConverter {

    /**
     * Marks every place of the given lists with the answer's country.
     */
    @SafeVarargs
    public static void setCountryInfo(int countryId, String countryCode, ArrayList<RpcPoi>... lists) {
        for (ArrayList<RpcPoi> list : lists) {
            if (list == null) {
                continue;
            }
            for (RpcPoi poi : list) {
                if (poi != null && poi.base_info != null) {
                    poi.base_info.countryId = countryId;
                    poi.base_info.countryCode = countryCode;
                }
            }
        }
    }

    /**
     * Home (address type 3) is common type 1, company (4) is 2; other pages save no common
     * address (0).
     */
    public static int getCommonType(AddressParam param) {
        return commonType(param.addressType);
    }

    public static int getCommonType(PoiSelectParam param) {
        return commonType(param.addressType);
    }

    private static int commonType(int addressType) {
        if (addressType == 3) {
            return 1;
        }
        if (addressType == 4) {
            return 2;
        }
        return 0;
    }
}
