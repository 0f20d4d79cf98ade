/*
 * Request that checks a code for a cell; the cell and code are stored as given, and each setter
 * returns this so calls chain.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class VerifyCodeParam extends BaseParam {
    private String cell;
    private String code;

    public VerifyCodeParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public VerifyCodeParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getCell() {
        return cell;
    }

    public VerifyCodeParam setCode(String code) {
        this.code = code;
        return this;
    }

    public String getCode() {
        return code;
    }
}
