/*
 * Request body for getCountryList; it adds nothing to BaseParam's scene and device id.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class CountryRequseParam extends BaseParam {

    public CountryRequseParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

}
