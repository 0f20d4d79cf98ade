/*
 * Holds the inputs for an address search or point-selection request: city, query, address type,
 * display flags, paging and callbacks. getParamMap turns them into shared query parameters; token
 * and phone are added only when a user-info callback returns non-empty values. Coordinate type
 * switches to wgs84 when CoordinateUtil reports the request as global. getBodyMap builds a body
 * carrying only Wi-Fi info. clone is a shallow copy, so lists, maps, addresses and callbacks stay
 * shared with the original.
 */
package com.sdk.poibase;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.didi.sdk.map.session.SessionState;
import com.didi.sdk.util.SystemUtil;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressParam<A, C> implements Serializable,Cloneable{
    private static final long serialVersionUID = -874601572298034291L;

    public int city_id; //城市id
    public String departure_time; //上车时间
    public String query;//suggestion查询词,poi请求查询
    public String order_type;
    public String assist;
    public String mansearch;
    public String is_no_cache;
    public String is_test;
    public int productid;
    public String accKey;
    public String mapType;
    public String coordinate_type;
    public String requester_type;
    public RpcPoiBaseInfo currentAddress;//当前位置
    public RpcPoiBaseInfo targetAddress;//搜索目标地址
    /**
     * Drives getAddressTypeDescribe and getQueryType; values outside 1 to 4 get no description.
     */
    public int addressType = 1;//1是起点，2是终点，3是家，4是公司
    public boolean showSelectCity = true;//是否展示顶部选择城市view
    public boolean canSelectCity = true;//城市是否可以选择
    public String sdkMapType;//地图类型
    public float fontScale;//字体配置
    public boolean isCrossCity = false;//Geo区域跨城
    public boolean showAllCity = false;//是否展示境外城市
    public boolean isDisplayTrafficReport = true;
    public String lang;//请求语言
    public CommonAddressControlType commonAddressControlType;//常用地址控制标示
    public boolean hideHomeCompany = false;//是否隐藏家和公司
    public boolean isGlobalRequest ;//全球化搜索
    public String searchHint;
    /**
     * Typed by the generic C and reached only through the accessors below.
     */
    private ArrayList<C> cities;//城市集合

    public void setCities(ArrayList<C> cities) {
        this.cities = cities;
    }

    public ArrayList<C> getCities() {
        return cities;
    }


    public String passengerType; //普通乘客，员工用车的乘客
    public String callerId;//场景标识
    public String extendParams;
    public int needDistance;

    public SearchTextCallback searchTextCallback;
    public ManagerCallback managerCallback;//manager层回调
    public UserInfoCallback getUserInfoCallback; //获取手机号，token回调
    public SearchOperationStatusCallback searchOperationStatusCallback;
    public ResultCallback resultCallback;//选点的callback

    public String wifiInfor;//获取wifi信息
    /**
     * Starts as an empty list so callers can add without a null check; a clone shares this same
     * list.
     */
    public ArrayList<WayPointDataPair> wayPointDataPairList = new ArrayList<>();
    public boolean isShowWayPointNewGuidebubble = false;//途经点展示新气泡
    public boolean isShowCityIndexControlView = true;//（wayPoint）是否要展示城市索引列表控件
    public boolean isDispalyDestinationMapEntrance = false;//展示地图上选点入口
    public String enterPoiConfirmPageType;//选点确认页入口
    public boolean showKeyboard = false;//控制地址搜索页是否自动弹出键盘
    public String entrance;
    public boolean cityLimit;
    public int isNeedToolBar = 1;
    public boolean isNeedEnableClickCityTopTab = false; //地址页城市选择TAB是否可点击
    public boolean isShowCollection = true; //是否展示搜藏夹
    public boolean isSearchResult; //是否为搜索结果页
    public String lastPageId;
    public String currentPageId;

    /**
     * POI搜索模式
     */
    public int searchMode;

    public int requestCode;

    public int startIndex; //分页
    public int recCount; //返回poi个数

    public String openWay;
    public SearchCallback searchCallback;//地址联想回调
    public HashMap<String, ArrayList<String>> searchFilter;

    public String recId; //推荐位埋点
    public int requestSearchType = -1;
    public int resPolymerization = 1;
    public int callFrom;
    public boolean isNeedLoading;
    public boolean isClosePage;
    public boolean needClearQuery;
    public String searchType = "default";
    /**
     * Shallow copy through Object.clone. The catch returns null, but since the class implements
     * Cloneable that path is not reached.
     */
    @Override
    public AddressParam clone() {
        AddressParam cloneParam = null;
        try {
            cloneParam = (AddressParam) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloneParam;
    }

    /**
     * Returns null for a null context or for an address type outside 1 to 4, so callers must
     * handle null.
     */
    public String getAddressTypeDescribe(Context context) {
        if (context == null) {
            return null;
        }
        Resources res = context.getResources();
        if (1 == addressType) {
            return res.getString(R.string.base_one_address_from);
        } else if (2 == addressType) {
            return res.getString(R.string.base_one_address_to);
        } else if (3 == addressType) {
            return res.getString(R.string.base_one_address_input_home);
        } else if (4 == addressType) {
            return res.getString(R.string.base_one_address_input_company);
        }
        return null;
    }

    //根据addressType返回搜索类型
    public int getQueryType() {
        // 5 is the fallback for every type not matched below, including 4. For example,
        // addressType 3 gives 4 while addressType 4 keeps 5.
        int queryType = 5;
        if (addressType == 1)//出发地
        {
            queryType = 0;
        } else if (addressType == 2)//目的地
        {
            queryType = 1;
        }else if(addressType == 3) {
            queryType = 4;
        }
        return queryType;
    }

    /**
     * Static, with the param passed in; both context and param are dereferenced, so neither may be
     * null. Fields such as acc_key or map_type are put even when null, so the HashMap can hold
     * null values.
     */
    public static Map<String, Object> getParamMap(Context context, AddressParam param) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("imei", SystemUtil.getIMEI());

        // Token and phone are fetched from the callback on every call and added only when
        // non-empty.
        if (param.getUserInfoCallback != null) {
            String token = param.getUserInfoCallback.getToken();
            if (!TextUtils.isEmpty(token)) {
                params.put("token", token);
            }
            String phone = param.getUserInfoCallback.getPhoneNumber();
            if (!TextUtils.isEmpty(phone)) {
                params.put("phone", phone);
            }
        }
        params.put("product_id", param.productid);
        params.put("acc_key", param.accKey);
        params.put("app_version", SystemUtil.getVersionName());
        params.put("platform", "2"); // android平台
        params.put("app_id", context.getPackageName());
        params.put("map_type", param.mapType);
        // A global request forces wgs84 whatever coordinate_type holds.
        if (CoordinateUtil.isGlobal(param)) {
            params.put("coordinate_type", "wgs84");
        } else {
            params.put("coordinate_type", param.coordinate_type);
        }
        params.put("requester_type", param.requester_type);

        // An empty lang falls back to the session label.
        if (TextUtils.isEmpty(param.lang)) {
            params.put("lang", SessionState.getInstance().getLabel());
        } else {
            params.put("lang", param.lang);
        }

        params.put("passenger_type", param.passengerType);


        // User location and selected point are added only when their address objects exist; there
        // is no fallback for the selected point here.
        if (param.currentAddress != null) {
            params.put("user_loc_lat", param.currentAddress.lat);
            params.put("user_loc_lng", param.currentAddress.lng);
        }
        if (param.targetAddress != null) {
            params.put("select_lat", param.targetAddress.lat);
            params.put("select_lng", param.targetAddress.lng);
        }

        if (!TextUtils.isEmpty(param.callerId)) {
            params.put("caller_id", param.callerId);
        }

        if (!TextUtils.isEmpty(param.extendParams)) {
            params.put("extend_params", param.extendParams);
        }

        return params;
    }

    /**
     * The body map stays empty unless wifiInfor is non-empty.
     */
    public HashMap<String,Object> getBodyMap(){
        HashMap<String,Object> bodyMap = new HashMap<>();
        if (!TextUtils.isEmpty(wifiInfor)){
            bodyMap.put("wifi_info", wifiInfor);
        }

        return bodyMap;
    }

    @Override
    public String toString() {
        return "AddressParam{" +
                "city_id=" + city_id +
                ", departure_time='" + departure_time + '\'' +
                ", query='" + query + '\'' +
                ", order_type='" + order_type + '\'' +
                ", assist='" + assist + '\'' +
                ", mansearch='" + mansearch + '\'' +
                ", is_no_cache='" + is_no_cache + '\'' +
                ", is_test='" + is_test + '\'' +
                ", productid=" + productid +
                ", accKey='" + accKey + '\'' +
                ", mapType='" + mapType + '\'' +
                ", coordinate_type='" + coordinate_type + '\'' +
                ", requester_type='" + requester_type + '\'' +
                ", currentAddress=" + currentAddress +
                ", targetAddress=" + targetAddress +
                ", addressType=" + addressType +
                ", showSelectCity=" + showSelectCity +
                ", canSelectCity=" + canSelectCity +
                ", sdkMapType='" + sdkMapType + '\'' +
                ", fontScale=" + fontScale +
                ", isCrossCity=" + isCrossCity +
                ", showAllCity=" + showAllCity +
                ", isDisplayTrafficReport=" + isDisplayTrafficReport +
                ", lang='" + lang + '\'' +
                ", commonAddressControlType=" + commonAddressControlType +
                ", hideHomeCompany=" + hideHomeCompany +
                ", isGlobalRequest=" + isGlobalRequest +
                ", searchHint='" + searchHint + '\'' +
                ", cities=" + cities +
                ", passengerType='" + passengerType + '\'' +
                ", callerId='" + callerId + '\'' +
                ", extendParams='" + extendParams + '\'' +
                ", searchTextCallback=" + searchTextCallback +
                ", managerCallback=" + managerCallback +
                ", getUserInfoCallback=" + getUserInfoCallback +
                ", searchOperationStatusCallback=" + searchOperationStatusCallback +
                ", resultCallback=" + resultCallback +
                ", wifiInfor='" + wifiInfor + '\'' +
                ", wayPointDataPairList=" + wayPointDataPairList +
                ", isShowWayPointNewGuidebubble=" + isShowWayPointNewGuidebubble +
                ", isShowCityIndexControlView=" + isShowCityIndexControlView +
                ", isDispalyDestinationMapEntrance=" + isDispalyDestinationMapEntrance +
                ", enterPoiConfirmPageType='" + enterPoiConfirmPageType + '\'' +
                ", showKeyboard=" + showKeyboard +
                ", entrance='" + entrance + '\'' +
                ", needDistance=" + needDistance +
                ", isShowLocation=" + isShowLocation +
                ", isShowCollection=" + isShowCollection +
                ", searchMode=" + searchMode +
                ", cityLimit=" + cityLimit +
                ", recId='" + recId + '\'' +
                ", recCount=" + recCount +
                ", isClosePage=" + isClosePage +
                ", currentPageId='" + currentPageId + '\'' +
                ", lastPageId='" + lastPageId + '\'' +
                ", searchType='" + searchType + '\'' +
                ", callFrom=" + callFrom +
                '}';
    }

    /**
     * Declared after toString but still part of its output.
     */
    public boolean isShowLocation;
}
