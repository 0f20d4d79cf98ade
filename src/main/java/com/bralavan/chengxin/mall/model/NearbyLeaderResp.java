/*
 * Holds the current leader and a list of nearest leaders. Both types inherit the shared
 * BaseLeaderInfo fields, and only the current one adds an int state. The distance comes as text
 * with a separate unit.
 */
package com.bralavan.chengxin.mall.model;

import java.io.Serializable;
import java.util.List;

public class NearbyLeaderResp implements Serializable {


    public CurLeaderInfoBean curLeaderInfo;
    public List<NearestLeaderInfoBean> nearestLeaderInfo;

    public static class CurLeaderInfoBean extends BaseLeaderInfo {
        public int state;
    }

    public static class NearestLeaderInfoBean extends BaseLeaderInfo {
    }

    public static class BaseLeaderInfo implements Serializable {
        public String area_name;
        public String addr;
        public String avatar;
        public String uid;
        public String distance;
        public String distanceUnit;
        public int cityid;
        public double juli;
    }


}
