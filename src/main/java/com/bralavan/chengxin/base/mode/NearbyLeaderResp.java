/*
 * Holds the current leader and a list of nearest leaders. Both bean types share the fields of
 * BaseLeaderInfo, and only the current-leader bean adds a state field.
 */
package com.bralavan.chengxin.base.mode;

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

    /**
     * Shared base for both leader beans. Distance is held twice: as the double juli, and as the
     * String distance with a separate distanceUnit.
     */
    public static class BaseLeaderInfo implements Serializable {
        public String addr;
        public String area_name;
        public String avatar;
        public int cityid;
        public double juli;
        public String uid;
        public String distance;
        public String distanceUnit;
    }
}
