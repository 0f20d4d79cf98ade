/*
 * Helps requests and answers on the POI pages. It stamps a country onto places that an answer
 * returned without one. It maps a page's address type to the common-address type. It also copies a
 * POI-select page's param into an AddressParam, so pages that take the latter can be opened from a
 * select page. Every method is static and holds no state.
 */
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
        // Varargs lets one call cover several lists of one answer. A null list is skipped, and so
        // is a null place or one without base info, so a partial answer doesn't throw here.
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
        // Both overloads share commonType, so the two param kinds always agree; addressType 4
        // gives 2, and addressType 1 gives 0. The param must not be null.
        return commonType(param.addressType);
    }

    public static int getCommonType(PoiSelectParam param) {
        return commonType(param.addressType);
    }

    /**
     * Any type other than 3 or 4, including 0 and negative values, falls through to 0.
     */
    private static int commonType(int addressType) {
        if (addressType == 3) {
            return 1;
        }
        if (addressType == 4) {
            return 2;
        }
        return 0;
    }

    /**
     * The address-page param of a POI-select page (report and add-address pages take it): the
     * fields both share, with the search target as the target address.
     */
    public static AddressParam toAddressParam(PoiSelectParam param) {
        // A null param gives null rather than an empty param, so callers must check the result.
        if (param == null) {
            return null;
        }
        AddressParam addressParam = new AddressParam();
        addressParam.city_id = param.city_id;
        addressParam.departure_time = param.departure_time;
        addressParam.query = param.query;
        addressParam.order_type = param.order_type;
        addressParam.assist = param.assist;
        addressParam.mansearch = param.mansearch;
        addressParam.is_no_cache = param.is_no_cache;
        addressParam.is_test = param.is_test;
        addressParam.productid = param.productid;
        addressParam.accKey = param.accKey;
        addressParam.mapType = param.mapType;
        addressParam.coordinate_type = param.coordinateType;
        addressParam.requester_type = param.requesterType;
        addressParam.currentAddress = param.currentAddress;
        // Most fields keep their value under the same name or a snake-case one, but the target
        // comes from searchTargetAddress. Callbacks and the way point list are assigned by
        // reference, so both params share the same objects.
        addressParam.targetAddress = param.searchTargetAddress;
        addressParam.addressType = param.addressType;
        addressParam.showSelectCity = param.showSelectCity;
        addressParam.canSelectCity = param.canSelectCity;
        addressParam.fontScale = param.fontScale;
        addressParam.isCrossCity = param.isCrossCity;
        addressParam.showAllCity = param.showAllCity;
        addressParam.isDisplayTrafficReport = param.isDisplayTrafficReport;
        addressParam.commonAddressControlType = param.commonAddressControlType;
        addressParam.hideHomeCompany = param.hideHomeCompany;
        addressParam.isGlobalRequest = param.isGlobalRequest;
        addressParam.searchHint = param.searchHint;
        addressParam.passengerType = param.passengerType;
        addressParam.callerId = param.callerId;
        addressParam.searchTextCallback = param.searchTextCallback;
        addressParam.managerCallback = param.managerCallback;
        addressParam.getUserInfoCallback = param.getUserInfoCallback;
        addressParam.wifiInfor = param.wifiInfor;
        addressParam.wayPointDataPairList = param.wayPointDataPairList;
        addressParam.isShowCityIndexControlView = param.isShowCityIndexControlView;
        addressParam.isNeedEnableClickCityTopTab = param.isNeedEnableClickCityTopTab;
        addressParam.isDispalyDestinationMapEntrance = param.isDispalyDestinationMapEntrance;
        return addressParam;
    }
}
