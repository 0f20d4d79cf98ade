/*
 * Sends analytics events for the destination confirm and destination edit screens. Each public
 * method takes the screen's PoiSelectParam and some event values, and returns at once if the param
 * is null. Otherwise it builds a new attribute map and passes it, with a fixed event key, to
 * trackEvent, which reports the event and writes a debug log line. The methods share no state, and
 * every attribute comes from the arguments. Drag states go through toDragFlag, so most events
 * report is_drag_on as "0" or "1". trackConfirmButtonClick is the exception: it reports directly
 * and records the raw drag value.
 */
package com.sdk.address.address.confirm.destination;

import android.text.TextUtils;

import com.didi.sdk.util.collection.CollectionUtils;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.sdk.address.util.AddressUtil;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点工具类
 *
 */
public class DestinationConfirmTrack {
    /**
     * 图标点击
     */
    public static void trackIconClick(PoiSelectParam param) {
        // A null param drops the event completely. No other argument is checked before the event
        // is sent.
        if (param == null) {
            return;
        }

        Map<String, Object> attrs = new HashMap<String, Object>();

        // passenger_id is added only when a user-info callback is set. The value from getUid is
        // recorded as returned, even when it is null or empty.
        if (param != null && param.getUserInfoCallback != null) {
            attrs.put("passenger_id", param.getUserInfoCallback.getUid());
        }

        // page_id is added only when addressType is 2. For any other type the event is sent
        // without a page_id.
        if (param.addressType == 2) {
            attrs.put("page_id","indvdestination");
        }
        String key = "map_didisix_destconfirm_icon_ck";
        trackEvent(key, attrs);
    }

    /**
     * 图标曝光
     */
    public static void trackIconShow(PoiSelectParam param) {
        if (param == null) {
            return;
        }

        Map<String, Object> attrs = new HashMap<String, Object>();

        // This exposure event has no passenger_id, unlike the matching click event. Its only
        // possible attribute is page_id.
        if (param.addressType == 2) {
            attrs.put("page_id","indvdestination");
        }
        String key = "map_didisix_destconfirm_icon_sw";
        trackEvent(key, attrs);
    }

    /**
     * 底部选择目的地按钮点击
     */
    public static void trackPickDestClick(PoiSelectParam param, String debug) {
        if (param == null) {
            return;
        }

        Map<String, Object> attrs = new HashMap<String, Object>();

        if (param != null && param.getUserInfoCallback != null) {
            attrs.put("passenger_id", param.getUserInfoCallback.getUid());
        }

        if (param.addressType == 2) {
            attrs.put("page_id","indvdestination");
        }
        // The debug argument is recorded under content as passed, including null.
        attrs.put("content", debug);
        String key = "map_didisix_dropoff_confirm_bottom_pickdest_ck";
        trackEvent(key, attrs);
    }

    /**
     * 底部选择目的地按钮曝光
     */
    public static void trackPickDestShow(PoiSelectParam param, String debug) {
        if (param == null) {
            return;
        }

        Map<String, Object> attrs = new HashMap<String, Object>();

        if (param != null && param.getUserInfoCallback != null) {
            attrs.put("passenger_id", param.getUserInfoCallback.getUid());
        }

        if (param.addressType == 2) {
            attrs.put("page_id","indvdestination");
        }
        attrs.put("content", debug);
        String key = "map_didisix_dropoff_confirm_bottom_pickdest_sw";
        trackEvent(key, attrs);
    }

    /**
     * 切换城市
     */
    public static void trackSwitchCityClick(PoiSelectParam param, RpcCity city, String dragType) {
        if (param == null) {
            return;
        }

        Map<String, Object> attrs = new HashMap<String, Object>();

        if (param != null && param.getUserInfoCallback != null) {
            attrs.put("passenger_id", param.getUserInfoCallback.getUid());
        }

        // page_id is fixed here and does not depend on addressType, unlike the icon and
        // pick-destination events.
        attrs.put("page_id","dropoff_confirm");

        // fill_city_name is left out when no city is given. The rest of the event is still sent.
        if (city != null) {
            attrs.put("fill_city_name", city.name);
        }

        // toDragFlag turns the drag state into a flag. For example, "n" gives "0", while "y" or
        // null gives "1".
        attrs.put("is_drag_on", toDragFlag(dragType));
        String key = "map_didisix_dropoff_confirm_toswtcity_ck";
        trackEvent(key, attrs);
    }

    /**
     * 联想输入按钮点击
     */
    public static void trackRecommendInputClick(PoiSelectParam param, String dragType) {
        if (param == null) {
            return;
        }

        Map<String, Object> attrs = new HashMap<String, Object>();

        if (param != null && param.getUserInfoCallback != null) {
            attrs.put("passenger_id", param.getUserInfoCallback.getUid());
        }

        attrs.put("page_id","dropoff_confirm");

        attrs.put("is_drag_on", toDragFlag(dragType));
        String key = "map_didisix_dropoff_confirm_torecominput_ck";
        trackEvent(key, attrs);
    }

    /**
     * 返回按钮点击
     */
    public static void trackBackClick(PoiSelectParam param, String dragType) {
        if (param == null) {
            return;
        }

        Map<String, Object> attrs = new HashMap<String, Object>();

        if (param != null && param.getUserInfoCallback != null) {
            attrs.put("passenger_id", param.getUserInfoCallback.getUid());
        }

        attrs.put("page_id","dropoff_confirm");

        attrs.put("is_drag_on", toDragFlag(dragType));
        String key = "map_didisix_dropoff_confirm_back_ck";
        trackEvent(key, attrs);
    }

    /**
     * 确认当前目的地按钮点击
     */
    public static void trackConfirmButtonClick(PoiSelectParam param, RpcPoi rpcPoi, String poiName, String dragType) {
        if (param == null) {
            return;
        }

        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("page_id","dropoff_confirm");

        if (param != null && param.getUserInfoCallback != null) {
            attrs.put("passenger_id", param.getUserInfoCallback.getUid());
        }
        // poi_display_name holds the caller's poiName and is recorded even when rpcPoi is null.
        // The *_confirm keys below carry the server-side values.
        attrs.put("poi_display_name", poiName);

        if (rpcPoi != null) {
            // The confirmed poi id, name and lat/lng are added only when the poi has base info.
            if (rpcPoi.isBaseInforNotEmpty()) {
                attrs.put("poiid_confirm", rpcPoi.base_info.poi_id);
                attrs.put("poi_display_name_confirm", rpcPoi.base_info.displayname);

                attrs.put("lat",rpcPoi.base_info.lat);
                attrs.put("lng",rpcPoi.base_info.lng);
            }
            if (rpcPoi.extend_info != null) {
                if (rpcPoi.extend_info.dropOffCardInfo != null) {
                    // Either card text becomes a single space when that part of the card is
                    // missing. So whenever dropOffCardInfo exists, both keys are present.
                    attrs.put("card_top_text", rpcPoi.extend_info.dropOffCardInfo.cardTop != null ? rpcPoi.extend_info.dropOffCardInfo.cardTop.content : " ");
                    attrs.put("card_bottom_text", rpcPoi.extend_info.dropOffCardInfo.cardBottom != null ? rpcPoi.extend_info.dropOffCardInfo.cardBottom.content : " ");
                }
            }
        }

        // dragType is recorded unchanged here, not passed through toDragFlag. A value of "n" is
        // therefore reported as "n", not "0".
        attrs.put("is_drag_on", dragType);
        String key = "map_didisix_dropoff_confirm_button_ck";
        // This calls the SDK directly instead of trackEvent, so no debug log line is written for
        // this event.
        OmegaSDK.trackEvent(key, attrs);
    }

    /**
     * 联想输入框点击
     */
    public static void trackQueryInputClick(PoiSelectParam param, String srcTag, String searchId) {
        if (param == null) {
            return;
        }

        Map<String, Object> attrs = new HashMap<String, Object>();

        if (param != null && param.getUserInfoCallback != null) {
            attrs.put("passenger_id", param.getUserInfoCallback.getUid());
        }

        // page_id is fixed whatever the addressType. query holds srcTag, and searchid holds
        // searchId, both as passed, null included.
        attrs.put("page_id","indvdestination");
        attrs.put("entrance_page_id", param.entrancePageId);
        attrs.put("query", srcTag);
        attrs.put("searchid", searchId);
        attrs.put("caller_id", param.callerId);

        String key = "didisix_destconfirm_toqryinput_ck";
        trackEvent(key, attrs);
    }

    /**
     * 返回点击
     */
    public static void trackCloseClick(PoiSelectParam param) {
        if (param == null) {
            return;
        }

        Map<String, Object> attrs = new HashMap<String, Object>();

        if (param != null && param.getUserInfoCallback != null) {
            attrs.put("passenger_id", param.getUserInfoCallback.getUid());
        }

        attrs.put("page_id","dropoff_confirm");

        String key = "map_didisix_dropoff_confirm_toback_ck";
        trackEvent(key, attrs);
    }

    /**
     * 清空输入按钮点击
     */
    public static void trackClearQueryClick(PoiSelectParam param) {
        if (param == null) {
            return;
        }

        Map<String, Object> attrs = new HashMap<String, Object>();

        if (param != null && param.getUserInfoCallback != null) {
            attrs.put("passenger_id", param.getUserInfoCallback.getUid());
        }

        attrs.put("page_id","dropoff_confirm");

        // The query is read from param.query, so it reflects the param's current text when the
        // clear button is tapped.
        attrs.put("query", param.query);
        String key = "map_didisix_dropoff_confirm_toclear_ck";
        trackEvent(key, attrs);
    }

    /**
     * Every method except trackConfirmButtonClick reports through here. The event is sent first,
     * then logged. The log text joins "key" directly to the key, so key "k" and attrs {a=1} give
     * "keyk--attrs={a=1}", and a null map is printed as "null".
     */
    private static  void trackEvent(String key, Map<String, Object> attrs) {
        OmegaSDK.trackEvent(key , attrs);
        AddressUtil.logMessage("DestinationConfirmTrack", "key" + key + "--attrs=" + (attrs == null ? "null" : attrs));
    }

    /**
     * 返回按钮点击
     */
    public static void trackPageBackClick(PoiSelectParam param) {
        if (param == null) {
            return;
        }

        Map<String, Object> attrs = new HashMap<String, Object>();

        // From here on, events identify the screen by entrance_page_id and caller_id, not by
        // passenger_id.
        attrs.put("entrance_page_id", param.entrancePageId);
        attrs.put("page_id", "indvdestination");

        String key = "map_destconfirm_back_ck";
        trackEvent(key, attrs);
    }

    /**
     * 目的地设置页返回按钮点击
     */
    public static void trackBackToPrevClick(PoiSelectParam param) {
        if (param == null) {
            return;
        }

        Map<String, Object> attrs = new HashMap<String, Object>();

        attrs.put("entrance_page_id", param.entrancePageId);
        attrs.put("page_id", "indvdestination");
        attrs.put("caller_id", param.callerId);

        String key = "didisix_destconfirm_toback_ck";
        trackEvent(key, attrs);
    }

    /**
     * 城市选择按钮点击
     */
    public static void trackCityPickerClick(PoiSelectParam param, RpcCity city) {
        if (param == null) {
            return;
        }
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("entrance_page_id", param.entrancePageId);
        attrs.put("caller_id", param.callerId);
        // city_id and city_name are both added only when a city is given. Without one, only the
        // entrance, caller and page attributes are sent.
        if (city != null) {
            attrs.put("city_id", city.cityId);
            attrs.put("city_name", city.name);
        }
        attrs.put("page_id", "indvdestination");

        String key = "didisix_destconfirm_toswtcity_ck";
        trackEvent(key, attrs);
    }

    /**
     * 城市选择页联想输入框点击
     */
    public static void trackCityQueryClick(PoiSelectParam param, String srcTag) {
        if (param == null) {
            return;
        }

        Map<String, Object> attrs = new HashMap<String, Object>();

        attrs.put("entrance_page_id", param.entrancePageId);
        attrs.put("caller_id", param.callerId);
        // A null or empty srcTag is stored as "", so query always holds a non-null string.
        attrs.put("query", TextUtils.isEmpty(srcTag) ? "" : srcTag);
        attrs.put("page_id", "indvdestination");

        String key = "didisix_destconfirm_toqrycity_ck";
        trackEvent(key, attrs);
    }

    /**
     * 城市列表点击
     * @param name 城市名称
     */
    public static void trackCityListClick(PoiSelectParam param, String name, String srcTag) {
        if (param == null) {
            return;
        }

        Map<String, Object> attrs = new HashMap<String, Object>();

        attrs.put("entrance_page_id", param.entrancePageId);
        attrs.put("caller_id", param.callerId);
        // The city name is recorded as passed, with no empty check, unlike query on the next line.
        attrs.put("display_name", name);
        attrs.put("query", TextUtils.isEmpty(srcTag) ? "" : srcTag);
        attrs.put("page_id", "indvdestination");

        String key = "didisix_destconfirm_tolistcity_ck";
        trackEvent(key, attrs);
    }

    /**
     * 清空输入框按钮点击
     */
    public static void trackQueryClearClick(PoiSelectParam param, String name) {
        if (param == null) {
            return;
        }

        Map<String, Object> attrs = new HashMap<String, Object>();

        attrs.put("entrance_page_id", param.entrancePageId);
        attrs.put("caller_id", param.callerId);
        attrs.put("page_id", "indvdestination");

        String key = "didisix_destconfirm_toclear_ck";
        trackEvent(key, attrs);
    }


    /**
     * 目的地编辑页家地址点击
     */
    public static void trackHomeAddressClick(PoiSelectParam param, RpcCommonPoi rpcCommonPoi) {
        if (param == null) {
            return;
        }

        Map<String, Object> attrs = new HashMap<String, Object>();

        attrs.put("entrance_page_id", param.entrancePageId);
        attrs.put("caller_id", param.callerId);
        // display_name is a fixed label that marks the shortcut, and the address details come from
        // rpcCommonPoi. If rpcCommonPoi is null, the event carries only the label and the ids.
        attrs.put("display_name", "home");

        if (rpcCommonPoi != null) {
            attrs.put("display_address", rpcCommonPoi.address);
            attrs.put("poi_id", rpcCommonPoi.poi_id);
            attrs.put("poi_lng", rpcCommonPoi.longitude);
            attrs.put("poi_lat", rpcCommonPoi.latitude);
        }

        attrs.put("page_id", "indvdestination");

        String key = "didisix_destconfirm_tohmaddr_ck";
        trackEvent(key, attrs);
    }

    /**
     * 目的地编辑页公司地址点击
     */
    public static void trackCompanyAddressClick(PoiSelectParam param, RpcCommonPoi rpcCommonPoi) {
        if (param == null) {
            return;
        }

        Map<String, Object> attrs = new HashMap<String, Object>();

        attrs.put("entrance_page_id", param.entrancePageId);
        attrs.put("caller_id", param.callerId);
        // This is the same layout as the home event, but with the fixed label "company" and a
        // different event key.
        attrs.put("display_name", "company");

        if (rpcCommonPoi != null) {
            attrs.put("display_address", rpcCommonPoi.address);
            attrs.put("poi_id", rpcCommonPoi.poi_id);
            attrs.put("poi_lng", rpcCommonPoi.longitude);
            attrs.put("poi_lat", rpcCommonPoi.latitude);
        }

        attrs.put("page_id", "indvdestination");

        String key = "didisix_destconfirm_towkaddr_ck";
        trackEvent(key, attrs);
    }

    /**
     * 目的地推荐列表中的条目点击
     */
    public static void trackRecommendItemClick(PoiSelectParam param, int selectIndex, long bubbleCreateTime, RpcPoi item) {
        if (param == null) {
            return;
        }
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("entrance_page_id", param.entrancePageId);
        attrs.put("caller_id", param.callerId);
        // The poi details and searchid are added only for a non-null item that has base info.
        // Otherwise the event still carries rank, choose_time and srctag.
        if (item != null && item.isBaseInforNotEmpty()) {
            attrs.put("display_name", item.base_info.displayname);
            attrs.put("display_address", item.base_info.address);
            attrs.put("poi_id", item.base_info.poi_id);
            attrs.put("poi_lat", item.base_info.lat);
            attrs.put("poi_lng", item.base_info.lng);
            attrs.put("searchid", item.searchId);
        }
        attrs.put("rank", selectIndex);
        attrs.put("choose_time", bubbleCreateTime);
        // srctag is fixed as "ud_recent" for this list, while the suggestion list uses
        // "autocomplete". This tells the two kinds of click apart.
        attrs.put("srctag", "ud_recent");

        if (item != null && item.isBaseInforNotEmpty()) {
            // Only the first tag's name is recorded. For example, tags [A, B] give tag_name A, and
            // an empty or null list adds no tag_name.
            if (!CollectionUtils.isEmpty(item.base_info.poi_tag)) {
                attrs.put("tag_name", item.base_info.poi_tag.get(0).name);
            }
            if (item.extend_info != null) {
                // is_dropoff_confirm copies enableEnterConfirmDropOffPage and is added only when
                // extend_info is present.
                attrs.put("is_dropoff_confirm", item.extend_info.enableEnterConfirmDropOffPage);
            }
        }
        attrs.put("page_id", "indvdestination");

        String key = "didisix_destconfirm_torecomlst_ck";
        trackEvent(key, attrs);
    }

    /**
     * 搜索建议点击
     */
    public static void trackSuggestItemClick(PoiSelectParam param, int selectIndex, int selectSubIndex, long bubbleCreateTime, String srcTag, RpcPoi item) {
        if (param == null) {
            return;
        }
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("entrance_page_id", param.entrancePageId);
        attrs.put("caller_id", param.callerId);
        if (item != null && item.isBaseInforNotEmpty()) {
            attrs.put("display_name", item.base_info.displayname);
            attrs.put("display_address", item.base_info.address);
            attrs.put("poi_id", item.base_info.poi_id);
            attrs.put("poi_lat", item.base_info.lat);
            attrs.put("poi_lng", item.base_info.lng);
            attrs.put("searchid", item.searchId);
        }
        // An empty or null srcTag becomes "", the same as in the city query events.
        attrs.put("query", TextUtils.isEmpty(srcTag) ? "" : srcTag);
        attrs.put("rank", selectIndex);
        // rank_sub records selectSubIndex next to rank, both exactly as the caller passes them.
        attrs.put("rank_sub", selectSubIndex);
        attrs.put("srctag", "autocomplete");
        attrs.put("choose_time", bubbleCreateTime);

        if (item != null && item.isBaseInforNotEmpty()) {
            if (!CollectionUtils.isEmpty(item.base_info.poi_tag)) {
                attrs.put("tag_name", item.base_info.poi_tag.get(0).name);
            }
            if (item.extend_info != null) {
                attrs.put("is_dropoff_confirm", item.extend_info.enableEnterConfirmDropOffPage);
            }
        }
        attrs.put("page_id", "indvdestination");

        String key = "didisix_destconfirm_tosuglst_ck";
        trackEvent(key, attrs);
    }

    /**
     * Reports a drag button click. is_drag_on is the toDragFlag value, and page, entrance and
     * caller ids come from the param.
     */
    public static void trackDragButtonClick(PoiSelectParam param, String dragType) {
        if (param == null) {
            return;
        }
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("entrance_page_id", param.entrancePageId);
        attrs.put("caller_id", param.callerId);
        attrs.put("page_id", "indvdestination");
        attrs.put("is_drag_on", toDragFlag(dragType));
        String key = "map_didisix_dropoff_confirm_dragbtn_ck";
        trackEvent(key, attrs);
    }

    /**
     * 拖拽文案曝光
     */
    public static void trackDragTextShow(PoiSelectParam param, String dragType) {
        if (param == null) {
            return;
        }
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("entrance_page_id", param.entrancePageId);
        attrs.put("caller_id", param.callerId);
        attrs.put("page_id", "indvdestination");
        attrs.put("is_drag_on", toDragFlag(dragType));
        String key = "map_didisix_dropoff_confirm_dragtext_sw";
        trackEvent(key, attrs);
    }

    /**
     * 可拖拽tips点击
     */
    public static void trackDragTipsClick(PoiSelectParam param, String dragType) {
        if (param == null) {
            return;
        }

        Map<String, Object> attrs = new HashMap<String, Object>();

        attrs.put("entrance_page_id", param.entrancePageId);
        attrs.put("caller_id", param.callerId);
        attrs.put("page_id", "indvdestination");
        attrs.put("is_drag_on", toDragFlag(dragType));

        String key = "map_didisix_dropoff_confirm_dragtips_ck";
        trackEvent(key, attrs);
    }

    //列表态地图可见
    public static void trackListMapShow(PoiSelectParam poiSelectParam){
        if (poiSelectParam == null) {
            return;
        }
        // Besides page_id, the list-state map event records only caller_id.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page_id", "dropoff_confirm");
        params.put("caller_id", poiSelectParam.callerId);
        String key = "map_didisix_dropoff_confirm_list_map_sd";
        trackEvent(key, params);
    }

    /**
     * Only the exact string "n" maps to "0". Everything else maps to "1", including null, "" and
     * "N". Calling equals on the literal keeps a null dragType from throwing.
     */
    private static String toDragFlag(String dragType) {
        if ("n".equals(dragType)) {
            return "0";
        } else {
            return "1";
        }
    }
}
