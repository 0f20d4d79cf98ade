/*
 * Builds analytics events for the drop-off confirmation page and sends them through
 * OmegaSDK.trackEvent. Each of the three public methods first checks that config, the address
 * result, its address and that address's base info are present, and sends nothing otherwise. They
 * then fill a HashMap with page, caller, user and address fields read from ControllerParams,
 * CommonAddressResult and the DestinationLocationStore singleton, adding optional keys only when
 * their source objects are non-null. trackDropoffPoints turns POI lists into semicolon-separated
 * id strings through joinPoiIds.
 */
package com.didi.sdk.map.common.tracking;

import com.didi.sdk.map.common.destination.DestinationLocationStore;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.ControllerParams;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 关于上下车点的打点
 */

public class DropoffTracker {

    /**
     * Sent when a drop-off option is confirmed; the address fields describe the adsorbed drop-off
     * from addrInfoForOrder, while selectedPoi adds the user's chosen point when present.
     */
    public static void trackDropoffConfirmOption(ControllerParams config,
                                                 CommonAddressResult addrInfoForOrder,
                                                 RpcPoiBaseInfo selectedPoi,
                                                 boolean hasFenceInfo,
                                                 String posTag,
                                                 String rectagName) {
        // The guard makes base_info safe to read below; any missing piece skips the event
        // entirely.
        if (config == null || addrInfoForOrder == null || addrInfoForOrder.getAddress() == null || !addrInfoForOrder.getAddress().isBaseInforNotEmpty()) {
            return;
        }
        HashMap<String, Object> objectMap = new HashMap<>();
        objectMap.put("page_id", "dropoff_confirm");
        objectMap.put("caller_id", config.callerId);

        RpcPoiBaseInfo baseInfo = addrInfoForOrder.getAddress().base_info;
        objectMap.put("lat", baseInfo.lat);
        objectMap.put("lng", baseInfo.lng);
        objectMap.put("move_reason", addrInfoForOrder.getOperation());
        objectMap.put("srctag", baseInfo.srctag);
        objectMap.put("adsorb_dropoff_poi_id", baseInfo.poi_id);
        objectMap.put("adsorb_dropoff_poi_display_name", baseInfo.displayname);

        // poi_id and poi_display_name are absent from the map, rather than null, when nothing is
        // selected.
        if (selectedPoi != null) {
            objectMap.put("poi_id", selectedPoi.poi_id);
            objectMap.put("poi_display_name", selectedPoi.displayname);
        }

        // Sent as integer 1 or 0, whereas is_aoi_sw below is sent as the string "1" or "0".
        objectMap.put("is_noparking_sw", DestinationLocationStore.getInstance().hasParkLine() ? 1 : 0);
        objectMap.put("phone", config.phone);
        objectMap.put("adsorb_type", addrInfoForOrder.getAbsorb());
        objectMap.put("searchid", addrInfoForOrder.getAddress().searchId);

        RpcPoiExtendInfo extendInfo = addrInfoForOrder.getAddress().extend_info;
        if (extendInfo != null) {
            // Bottom bubble and card texts are added only when every object on their path exists,
            // so either key may be missing.
            if (extendInfo.dropOffBubbleInfo != null) {
                if (extendInfo.dropOffBubbleInfo.bubbleBottom != null) {
                    String content = extendInfo.dropOffBubbleInfo.bubbleBottom.content;
                    objectMap.put("bubble_bottom_content", content);
                }
            }

            if (extendInfo.dropOffCardInfo != null) {
                if (extendInfo.dropOffCardInfo.cardBottom != null) {
                    String content = extendInfo.dropOffCardInfo.cardBottom.content;
                    objectMap.put("card_bottom_content", content);
                }
            }

        }

        if (hasFenceInfo) {
            objectMap.put("is_aoi_sw", "1");
        } else {
            objectMap.put("is_aoi_sw", "0");
        }
        // posTag arrives already as text; DestinationMarkerPresenter passes the list index
        // concatenated with "".
        objectMap.put("card_opt_num", posTag);
        objectMap.put("card_opt_tag", rectagName);

        OmegaSDK.trackEvent("map_didisix_dropoff_confirm_list_opt_ck", objectMap);
    }


    /**
     * Sends the same address, user and bubble/card fields as the confirm event but without fence,
     * option number or option tag, under the map-drag adsorb event name.
     */
    public static void trackMapDragAdsorb(ControllerParams config,
                                          CommonAddressResult addrInfoForOrder,
                                          RpcPoiBaseInfo selectedPoi) {

        if (config == null || addrInfoForOrder == null || addrInfoForOrder.getAddress() == null || !addrInfoForOrder.getAddress().isBaseInforNotEmpty()) {
            return;
        }

        HashMap<String, Object> objectMap = new HashMap<>();
        objectMap.put("page_id", "dropoff_confirm");
        objectMap.put("caller_id", config.callerId);
        objectMap.put("is_noparking_sw", DestinationLocationStore.getInstance().hasParkLine() ? 1 : 0);
        objectMap.put("phone", config.phone);

        RpcPoiBaseInfo baseInfo = addrInfoForOrder.getAddress().base_info;
        objectMap.put("lat", baseInfo.lat);
        objectMap.put("lng", baseInfo.lng);
        objectMap.put("adsorb_dropoff_poi_id", baseInfo.poi_id);
        objectMap.put("adsorb_dropoff_poi_display_name", baseInfo.displayname);
        objectMap.put("srctag", baseInfo.srctag);
        objectMap.put("move_reason", addrInfoForOrder.getOperation());

        objectMap.put("adsorb_type", addrInfoForOrder.getAbsorb());

        objectMap.put("searchid", addrInfoForOrder.getAddress().searchId);

        RpcPoiExtendInfo extendInfo = addrInfoForOrder.getAddress().extend_info;
        if (extendInfo != null) {
            if (extendInfo.dropOffBubbleInfo != null) {
                if (extendInfo.dropOffBubbleInfo.bubbleBottom != null) {
                    String content = extendInfo.dropOffBubbleInfo.bubbleBottom.content;
                    objectMap.put("bubble_bottom_content", content);
                }
            }

            if (extendInfo.dropOffCardInfo != null) {
                if (extendInfo.dropOffCardInfo.cardBottom != null) {
                    String content = extendInfo.dropOffCardInfo.cardBottom.content;
                    objectMap.put("card_bottom_content", content);
                }
            }

        }

        if (selectedPoi != null) {
            objectMap.put("poi_id", selectedPoi.poi_id);
            objectMap.put("poi_display_name", selectedPoi.displayname);
        }

        OmegaSDK.trackEvent("map_didisix_dropoff_confirm_map_drag_adsorb_ck", objectMap);

    }


    // 关于上下车的透出
    public static void trackDropoffPoints(ControllerParams config,
                                          CommonAddressResult addrInfoForOrder,
                                          List<RpcPoi> allDropoffPoints,
                                          List<RpcPoi> frontEndRecommendPois) {

        if (config == null || addrInfoForOrder == null || addrInfoForOrder.getAddress() == null || !addrInfoForOrder.getAddress().isBaseInforNotEmpty()) {
            return;
        }

        HashMap<String, Object> objectMap = new HashMap<>();

        objectMap.put("page_id", "dropoff_confirm");
        objectMap.put("phone", config.phone);
        objectMap.put("passenger_id",  config.passengerId);
        objectMap.put("adsorb_dropoff_poi_id", addrInfoForOrder.getAddress().base_info.poi_id);
        objectMap.put("searchid", addrInfoForOrder.getAddress().searchId);

        objectMap.put("all_dropoff_poi_id", joinPoiIds(allDropoffPoints));

        // This key receives the joined id string of frontEndRecommendPois, built the same way as
        // all_dropoff_poi_id.
        objectMap.put("point_front_end_cnt", joinPoiIds(frontEndRecommendPois));

        OmegaSDK.trackEvent("map_didisix_dropoff_point_sw", objectMap);

    }

    // poi上下车点打点,格式：点1;点2,例如 123;456;789
    private static String joinPoiIds(List<RpcPoi> pois) {
        String poiIds = "";
        if (!CollectionUtil.isEmpty(pois)) {
            for (int i = 0; i < pois.size(); i++) {
                RpcPoi rpcPoi = pois.get(i);
                if (rpcPoi != null) {
                    if (rpcPoi.isBaseInforNotEmpty()) {
                        poiIds += rpcPoi.base_info.poi_id;
                        // The separator is decided by list position, so ids 123, 456, 789 produce
                        // "123;456;789" with no trailing semicolon.
                        if (i < pois.size() - 1) {
                            poiIds += ";";
                        }
                    }
                }
            }
        }
        return poiIds;
    }
}
