/*
 * Reports user actions on the pickup and destination address pages as analytics events. Each
 * tracking method copies the entrance page id and caller id from the PoiSelectParam into a fresh
 * map, and adds whatever POI, city or query details the call carries. It then uses addressType to
 * choose the event name and page_id and sends the map through OmegaSDK.trackEvent. The values seen
 * are 1 for pickup, 2 for destination, and 3 or 4 for the home and company editing pages. Every
 * method except trackLocalCache returns without sending anything when the PoiSelectParam is null.
 * trackQueryCity also depends on the value last stored in PageTypeHolder.
 */
package com.sdk.address.util;

import android.text.TextUtils;

import com.didi.sdk.util.collection.CollectionUtils;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.util.HashMap;
import java.util.Map;

public class AddressTracker {

    /**
     * 点击搜索结果点埋点
     */
    public static void trackSuggestionChoice(PoiSelectParam poiSelectParam,
                                             int orderId, int orderIdCity, long abandonTime, String query, RpcPoi info) {

        // A null param sends no event, and info, query and the rank values are not read.
        if (poiSelectParam == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("entrance_page_id", poiSelectParam.entrancePageId);
        map.put("caller_id", poiSelectParam.callerId);

        // The POI fields and searchid are added only when info has non-empty base info. Without it
        // the event still goes out, carrying only the query, rank and timing fields.
        if (info != null && info.isBaseInforNotEmpty()) {
            map.put("display_name", info.base_info.displayname);
            map.put("display_address", info.base_info.address);
            map.put("poi_id", info.base_info.poi_id);
            map.put("poi_lat", info.base_info.lat);
            map.put("poi_lng", info.base_info.lng);
            map.put("searchid", info.searchId);
        }
        // A null or empty query is reported as "" so the key is always present.
        map.put("query", TextUtils.isEmpty(query) ? "" : query);
        // rank is the position passed as orderId, and rank_sub is the position passed as
        // orderIdCity. Both are reported exactly as given, with no bounds check.
        map.put("rank", orderId);
        map.put("rank_sub", orderIdCity);
        map.put("srctag", "autocomplete");
        // The abandonTime argument is reported under the key choose_time.
        map.put("choose_time", abandonTime);

        if (info != null && info.isBaseInforNotEmpty()) {
            // Only the name of the first tag is reported, even when the POI has several tags.
            if (!CollectionUtils.isEmpty(info.base_info.poi_tag)) {
                map.put("tag_name", info.base_info.poi_tag.get(0).name);
            }
            if (info.extend_info != null) {
                map.put("is_dropoff_confirm", info.extend_info.enableEnterConfirmDropOffPage);
            }
        }

        // Only addressType 1 or 2 sends an event. For any other value the map is built and then
        // dropped.
        if (poiSelectParam.addressType == 1) {
            map.put("page_id", "indvpickup");
            OmegaSDK.trackEvent("didisix_indvpickup_fromsuglst_ck", map);
        } else if (poiSelectParam.addressType == 2) {
            map.put("page_id", "indvdestination");
            OmegaSDK.trackEvent("didisix_destconfirm_tosuglst_ck", map);
        }
    }


    /**
     * 输入埋点
     */
    public static void trackQueryInput(PoiSelectParam poiSelectParam, String query, String searchId) {
        if (poiSelectParam == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("entrance_page_id", poiSelectParam.entrancePageId);
        // Unlike the other methods, the query is put as given, so a null query is sent as null
        // rather than "".
        map.put("searchid", searchId);
        map.put("caller_id", poiSelectParam.callerId);
        map.put("query", query);


        if (poiSelectParam.addressType == 1) {
            //搜索页打点
            map.put("page_id", "indvpickup");
            OmegaSDK.trackEvent("didisix_indvpickup_fromqryinput_ck", map);
        } else if (poiSelectParam.addressType == 2) {
            //地址页打点
            map.put("page_id", "indvdestination");
            OmegaSDK.trackEvent("didisix_destconfirm_toqryinput_ck", map);
        }
    }


    public static void trackClearQuery(PoiSelectParam poiSelectParam, String query) {
        if (poiSelectParam == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("entrance_page_id", poiSelectParam.entrancePageId);
        map.put("caller_id", poiSelectParam.callerId);

        // The query is added only in the pickup branch, so destination clear events carry no
        // query.
        if (poiSelectParam.addressType == 1) {
            //厅台落地页打点
            map.put("page_id", "indvpickup");
            map.put("query", TextUtils.isEmpty(query) ? "" : query);
            OmegaSDK.trackEvent("didisix_indvpickup_fromclear_ck", map);
        } else if (poiSelectParam.addressType == 2) {
            //目的地落地页打点
            map.put("page_id", "indvdestination");
            OmegaSDK.trackEvent("didisix_destconfirm_toclear_ck", map);
        }
    }

    public static void trackCancel(PoiSelectParam poiSelectParam) {
        if (poiSelectParam == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("entrance_page_id", poiSelectParam.entrancePageId);
        map.put("caller_id", poiSelectParam.callerId);

        // Types 3 and 4 both send map_homecompany_setting_cancel_ck. The two can be told apart
        // only by page_id, home or company.
        if (poiSelectParam.addressType == 1) {
            //厅台落地页打点
            map.put("page_id", "indvpickup");
            OmegaSDK.trackEvent("didisix_indvpickup_fromcancel_ck", map);
        } else if (poiSelectParam.addressType == 2) {
            //目的地落地页打点
            map.put("page_id", "indvdestination");
            OmegaSDK.trackEvent("didisix_destconfirm_toback_ck", map);
        } else if (poiSelectParam.addressType == 3) {
            //常用地址编辑页取消按钮
            map.put("page_id", "home");
            OmegaSDK.trackEvent("map_homecompany_setting_cancel_ck", map);
        } else if (poiSelectParam.addressType == 4) {
            //常用地址编辑页取消按钮
            map.put("page_id", "company");
            OmegaSDK.trackEvent("map_homecompany_setting_cancel_ck", map);
        }
    }
    public static void trackQueryCity(PoiSelectParam poiSelectParam, String search) {
        if (poiSelectParam == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("entrance_page_id", poiSelectParam.entrancePageId);
        map.put("caller_id", poiSelectParam.callerId);
        map.put("query", TextUtils.isEmpty(search) ? "" : search);

        //仅在页面类型为102时上报
        if(PageTypeHolder.getPageType() == 102){
            if (poiSelectParam.addressType == 1) {
                //厅台落地页打点
                map.put("page_id", "indvpickup");
                OmegaSDK.trackEvent("didisix_indvpickup_fromqrycity_ck", map);
            } else if (poiSelectParam.addressType == 2) {
                //目的地落地页打点
                map.put("page_id", "indvdestination");
                OmegaSDK.trackEvent("didisix_destconfirm_toqrycity_ck", map);
            }
        }
    }


    /**
     * 记录用户切换城市
     */
    public static void trackSwitchCity(PoiSelectParam poiSelectParam, RpcCity currentCityInfo) {
        if (poiSelectParam == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("entrance_page_id", poiSelectParam.entrancePageId);
        map.put("caller_id", poiSelectParam.callerId);
        // When no city is given, the event is sent without city_id and city_name.
        if (currentCityInfo != null) {
            map.put("city_id", currentCityInfo.cityId);
            map.put("city_name", currentCityInfo.name);
        }

        if (poiSelectParam.addressType == 1) {
            //搜索页打点
            map.put("page_id", "indvpickup");
            OmegaSDK.trackEvent("didisix_indvpickup_fromswtcity_ck", map);
        } else if (poiSelectParam.addressType == 2) {
            //地址页打点
            map.put("page_id", "indvdestination");
            OmegaSDK.trackEvent("didisix_destconfirm_toswtcity_ck", map);
        }
    }

    /**
     * 城市列表选择城市
     */
    public static void trackCityListChoice(PoiSelectParam poiSelectParam, String name, String inputName) {
        if (poiSelectParam == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("entrance_page_id", poiSelectParam.entrancePageId);
        map.put("caller_id", poiSelectParam.callerId);
        // display_name holds the city chosen from the list, and query holds the text typed before
        // choosing it.
        map.put("display_name", name);
        map.put("query", TextUtils.isEmpty(inputName) ? "" : inputName);

        if (poiSelectParam.addressType == 1) {
            //搜索页打点
            map.put("page_id", "indvpickup");
            OmegaSDK.trackEvent("didisix_indvpickup_fromlistcity_ck", map);
        } else if (poiSelectParam.addressType == 2) {
            //地址页打点
            map.put("page_id", "indvdestination");
            OmegaSDK.trackEvent("didisix_destconfirm_tolistcity_ck", map);
        }
    }

    /**
     * 点击推荐列表点埋点
     */
    public static void trackRecommendChoice(PoiSelectParam poiSelectParam, int orderId, long abandonTime, RpcPoi info) {
        if (poiSelectParam == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("entrance_page_id", poiSelectParam.entrancePageId);
        map.put("caller_id", poiSelectParam.callerId);

        if (info != null && info.isBaseInforNotEmpty()) {
            map.put("display_name", info.base_info.displayname);
            map.put("display_address", info.base_info.address);
            map.put("poi_id", info.base_info.poi_id);
            map.put("poi_lat", info.base_info.lat);
            map.put("poi_lng", info.base_info.lng);
            map.put("searchid", info.searchId);
        }
        map.put("rank", orderId);
        map.put("choose_time", abandonTime);
        // srctag is ud_recent here and autocomplete in trackSuggestionChoice, which separates
        // picks from the recommend list from picks among search results.
        map.put("srctag", "ud_recent");

        if (poiSelectParam.addressType == 1) {
            //搜索页打点
            map.put("page_id", "indvpickup");
            OmegaSDK.trackEvent("didisix_indvpickup_fromrecomlst_ck", map);
        } else if (poiSelectParam.addressType == 2) {
            //地址页打点
            if (info != null && info.isBaseInforNotEmpty()) {
                if (!CollectionUtils.isEmpty(info.base_info.poi_tag)) {
                    map.put("tag_name", info.base_info.poi_tag.get(0).name);
                }
                if (info.extend_info != null) {
                    map.put("is_dropoff_confirm", info.extend_info.enableEnterConfirmDropOffPage);
                }
            }
            map.put("page_id", "indvdestination");
            OmegaSDK.trackEvent("didisix_destconfirm_torecomlst_ck", map);
        }
    }

    public static void trackHomeAddressClick(PoiSelectParam poiSelectParam, RpcCommonPoi commonPoi) {
        if (poiSelectParam == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("entrance_page_id", poiSelectParam.entrancePageId);
        map.put("caller_id", poiSelectParam.callerId);
        map.put("display_name", "home");
        if (commonPoi != null) {
            map.put("display_address", commonPoi.address);
            map.put("poi_id", commonPoi.poi_id);
            map.put("poi_lng", commonPoi.longitude);
            map.put("poi_lat", commonPoi.latitude);
        }
        // Any addressType other than 1, including 3 and 4, is labelled indvdestination. The event
        // name stays the same whatever the type.
        map.put("page_id", poiSelectParam.addressType == 1 ? "indvpickup" : "indvdestination");
        OmegaSDK.trackEvent("didisix_destconfirm_tohmaddr_ck", map);
    }

    public static void trackCompanyAddressClick(PoiSelectParam poiSelectParam, RpcCommonPoi commonPoi) {
        if (poiSelectParam == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("entrance_page_id", poiSelectParam.entrancePageId);
        map.put("caller_id", poiSelectParam.callerId);
        map.put("display_name", "company");
        if (commonPoi != null) {
            map.put("display_address", commonPoi.address);
            map.put("poi_id", commonPoi.poi_id);
            map.put("poi_lng", commonPoi.longitude);
            map.put("poi_lat", commonPoi.latitude);
        }
        // This uses the same page_id rule as trackHomeAddressClick: 1 gives indvpickup and every
        // other value gives indvdestination.
        map.put("page_id", poiSelectParam.addressType == 1 ? "indvpickup" : "indvdestination");
        OmegaSDK.trackEvent("didisix_destconfirm_towkaddr_ck", map);
    }

    public static void trackSwitch(PoiSelectParam poiSelectParam) {
        if (poiSelectParam == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("entrance_page_id", poiSelectParam.entrancePageId);
        map.put("caller_id", poiSelectParam.callerId);

        // No page_id is added, so these events carry only the entrance page id and the caller id.
        if (poiSelectParam.addressType == 1) {
            OmegaSDK.trackEvent("didisix_indvpickup_sw", map);
        } else if (poiSelectParam.addressType == 2) {
            OmegaSDK.trackEvent("didisix_destconfirm_sw", map);
        }
    }

    /**
     * 埋点
     */
    public static void trackQuit(PoiSelectParam poiSelectParam, RpcPoi start, RpcPoi dest) {
        if (poiSelectParam == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("entrance_page_id", poiSelectParam.entrancePageId);
        map.put("caller_id", poiSelectParam.callerId);

        // The start and destination coordinates are each added on their own, only when that POI
        // has base info.
        if (start != null && start.isBaseInforNotEmpty()) {
            map.put("from_lat", start.base_info.lat);
            map.put("from_lng", start.base_info.lng);
        }

        if (dest != null && dest.isBaseInforNotEmpty()) {
            map.put("to_lat", dest.base_info.lat);
            map.put("to_lng", dest.base_info.lng);
        }

        if (poiSelectParam.addressType == 1) {
            OmegaSDK.trackEvent("didisix_indvpickup_quit", map);
        } else if (poiSelectParam.addressType == 2) {
            //地址页打点
            map.put("query", poiSelectParam.query);
            OmegaSDK.trackEvent("didisix_destconfirm_quit", map);
        }
    }

    /**
     * This method needs no PoiSelectParam. isRec chooses the recommend or the sug event family,
     * and isDefault chooses success or failure. For example, isRec false with isDefault false
     * sends tech_map_sug_use_local_cache_failed with the query added. failCount is reported under
     * the key error_code.
     */
    public static void trackLocalCache(int cacheCityId, String showSug, boolean isRec, boolean isDefault, int failCount) {
        final Map<String, Object> params = new HashMap<>();
        params.put("cache_city_id", cacheCityId);
        params.put("error_code", failCount);

        if (isRec) {
            if (isDefault) {
                OmegaSDK.trackEvent("tech_map_rec_use_local_cache", params);
            } else {
                OmegaSDK.trackEvent("tech_map_rec_use_local_cache_failed", params);
            }
        } else {
            params.put("query", showSug);
            if (isDefault) {
                OmegaSDK.trackEvent("tech_map_sug_use_local_cache", params);
            } else {
                OmegaSDK.trackEvent("tech_map_sug_use_local_cache_failed", params);
            }
        }
    }

    /**
     * 埋点 - 返回按钮点击
     */
    public static void trackBack(PoiSelectParam poiSelectParam) {
        if (poiSelectParam == null) {
            return;
        }

        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("caller_id", poiSelectParam.callerId);
        messageMap.put("entrance_page_id", poiSelectParam.entrancePageId);
        // This has the same branch layout as trackCancel, but sends the map_*_back_ck event names.
        if (poiSelectParam.addressType == 1) {
            // 起点页点击返回
            messageMap.put("page_id", "indvpickup");
            OmegaSDK.trackEvent("map_indvpickup_back_ck", messageMap);
        } else if (poiSelectParam.addressType == 2) {
            // 终点页点击返回
            messageMap.put("page_id", "indvdestination");
            OmegaSDK.trackEvent("map_destconfirm_back_ck", messageMap);
        } else if (poiSelectParam.addressType == 3) {
            // 编辑通讯录页点击返回
            messageMap.put("page_id", "home");
            OmegaSDK.trackEvent("map_homecompany_setting_back_ck", messageMap);
        } else if (poiSelectParam.addressType == 4) {
            // 编辑通讯录页点击返回
            messageMap.put("page_id", "company");
            OmegaSDK.trackEvent("map_homecompany_setting_back_ck", messageMap);
        }
    }

}
