/*
 * Extends the common request fields with point-selection state: chosen start and end points,
 * address type, city, station and fence data, display switches and callbacks. getParamMap starts
 * from getCommonParam and then lets the user-info callback replace token and phone. getBodyMap
 * carries only Wi-Fi info. The header view reads this object and rewrites its city_id and
 * searchTargetAddress while the user focuses or types in an address row.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.StationV2Info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PoiSelectParam<A, C> extends CommonParam implements Cloneable {
    private static final long serialVersionUID = 1743290509223551494L;

    /**
     * Overwritten by the header view's row listeners when a row carries a search-target city.
     */
    public int city_id; //城市id
    public String city_name;//城市名称
    public String departure_time; //上车时间
    public String query;//suggestion查询词,poi请求查询
    public String order_type="0";
    public String assist;
    public String mansearch;
    public String is_no_cache;
    public String is_test;

    public PoiSelectPointPair startPoiAddressPair;//起点选择的地址
    public PoiSelectPointPair endPoiAddressPair;//终点选择的地址
    public int addressType = 1;//地址类型//1是起点，2是终点，3是家，4是公司
    public boolean showSelectCity = true;//是否展示顶部选择城市view
    public boolean canSelectCity = true;//城市是否可以选择
    public boolean isCrossCity = false;//Geo区域跨城
    public boolean showAllCity = false;//是否展示境外城市
    public boolean isDisplayTrafficReport = true;
    public CommonAddressControlType commonAddressControlType;//常用地址控制标示
    public boolean hideHomeCompany = false;//是否隐藏家和公司
    public String searchHint;
    public String businessType = "";
    public String currentTraceId = "";
    public ArrayList<RpcPoi> recommends;//推荐上车点
    public String textSearchSessionID = "";
    public StationV2Info stationInfo;//站点信息
    public FenceInfo recFenceInfo;//推荐围栏
    public String flightNo;//航班号
    public boolean isShowStationInfo;//是否展示站点信息
    public boolean isUseStationCardInConfirmPage = true;//确认页是否使用站点卡片
    public boolean isUseStyleWithV5ForConfirmPage;//站点卡片UI适配
    public int placeType = 8;

    public String confirmEntrancePage;//确认页入口
    public boolean isShowLocation; //控制定位按钮展示

    public int isNeedCommon;//是否需要常用地址

    /**
     * 展示搜藏夹
     */
    public boolean isShowCommonAddress;
    public boolean showCommonAddress = true;

    private ArrayList<C> cities;//城市集合

    public void setCities(ArrayList<C> cities) {
        this.cities = cities;
    }

    public ArrayList<C> getCities() {
        return cities;
    }

    public float fontScale;
    public UserInfoCallback getUserInfoCallback; //获取手机号，token回调
    public String primaryId;

    /*
     *  控件头部展示类型
     * */
    public int headerShowType;

    public int entranceDepartureConfirmPageType;
    public String entrancePageId;//对应入口唯一id
    /**
     * When true, binding the header view does not move focus to an address field.
     */
    public boolean isSearchCityMode;

    public SearchTextCallback searchTextCallback;
    public ManagerCallback managerCallback;//manager层回调

    public String wifiInfor;//获取wifi信息

    public ArrayList<WayPointDataPair> wayPointDataPairList = new ArrayList<>();
    public boolean isShowWayPointNewGuidebubble = false;//途经点展示新气泡
    public boolean isShowCityIndexControlView = true;//（wayPoint）是否要展示城市索引列表控件
    public boolean isShowWayPointCompleteButton = false;//（wayPoint）是否要展示"设置完成"按钮
    public boolean isNeedEnableClickCityTopTab = false;
    public int requestPageNum;

    @Deprecated
    public boolean isDispalyDestinationMapEntrance;//展示地图上选点入口

    public boolean isDispalyDestinationMapEntranceV6 = false;

    /**
     * 组件内确认检测模式控制
     */
    public boolean isConfirmed;

    /**
     * True only when the pair exists and reports its poi as non-empty; the end-point check below
     * follows the same rule.
     */
    public boolean isStartPoiAddressPairNotEmpty() {
        return startPoiAddressPair != null && startPoiAddressPair.isRpcPoiNotempty();
    }

    public boolean isEndPoiAddressPairNotEmpty() {
        return endPoiAddressPair != null && endPoiAddressPair.isRpcPoiNotempty();
    }

    /**
     * Shallow copy, so the point pairs, recommends, wayPointDataPairList and callbacks stay shared
     * with the original. Null is returned only on CloneNotSupportedException, which the Cloneable
     * declaration rules out.
     */
    @Override
    public PoiSelectParam clone() {
        PoiSelectParam cloneParam = null;
        try {
            cloneParam = (PoiSelectParam) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloneParam;
    }

    /**
     * 获取参数
     */
    public Map<String, Object> getParamMap(Context context) {
        // Callback values are put after the common map is built, so a non-empty callback token or
        // phone replaces the token and phone fields copied there. getToken is called twice, once
        // to test and once to store.
        Map<String, Object> params = getCommonParam(context);
        if (getUserInfoCallback != null) {
            if (!TextUtils.isEmpty(getUserInfoCallback.getToken())) {
                params.put("token", getUserInfoCallback.getToken());
            }
            String phone = getUserInfoCallback.getPhoneNumber();
            if (!TextUtils.isEmpty(phone)) {
                params.put("phone", phone);
            }
        }

        return params;
    }

    /**
     * 请求body参数
     *
     * @return 请求向后台传递的参数信息
     */
    public HashMap<String, Object> getBodyMap() {
        HashMap<String, Object> bodyMap = new HashMap<>();
        // Unlike the query map, the body holds nothing but wifi_info, and only when it is
        // non-empty.
        if (!TextUtils.isEmpty(wifiInfor)){
            bodyMap.put("wifi_info", wifiInfor);
        }
        return bodyMap;
    }

}
