/*
 * Plain container of a tag plus an object map and a byte-array map, both created empty with each
 * instance.
 */
package com.telvevan.common.tracesdk.data;

import java.util.HashMap;

public class DataBundle {

    public String tag;
    public HashMap<String, Object> params = new HashMap<String, Object>();
    public HashMap<String, byte[]>	binaryParams = new HashMap<String, byte[]>();
}
