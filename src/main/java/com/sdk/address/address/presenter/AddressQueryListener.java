/*
 * Callbacks that show or hide common addresses and report an error string for an AddressParam.
 */
package com.sdk.address.address.presenter;

import com.sdk.poibase.AddressParam;

public interface AddressQueryListener {

    /**
     * 显示常用地址
     */
    void showCommonAddresses(AddressParam param);

    /**
     * 隐藏常用地址
     */
    void hideCommonAddresses(AddressParam param);

    /**
     * 显示错误信息
     */
    void showError(AddressParam param, String in);

}
