/*
 * Request body for getCaptcha: only a cell on top of BaseParam's fields, set with a chained
 * setter.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class GetCaptchaParam extends BaseParam {
    private String cell;

    public GetCaptchaParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public GetCaptchaParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getCell() {
        return cell;
    }
}
