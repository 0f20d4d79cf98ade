/*
 * Host-supplied user and location values, all as strings, including longitude and latitude, plus a
 * map for anything else.
 */
package com.didi.didipay.pay;

import java.util.Map;

/**
 * What the host app tells the wallet about its user and place.
 */
public interface IBizParam {
    String phone();

    String cityId();

    String lng();

    String lat();

    Map<String, String> extraParams();
}
