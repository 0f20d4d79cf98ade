/*
 * Request body for getIdentity, answered with a plain BaseResponse: just a cell beyond BaseParam's
 * scene and device id.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class GetIdentityParam extends BaseParam {
    private String cell;

    public GetIdentityParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public GetIdentityParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getCell() {
        return cell;
    }
}
