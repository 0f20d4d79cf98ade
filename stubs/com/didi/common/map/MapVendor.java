// Stand-in for the map SDK's vendor choice (com.didi.common.map, not served).
package com.didi.common.map;

public enum MapVendor {
    DIDI, GOOGLE, TENCENT, AMAP, DMAP_ONLY
}
