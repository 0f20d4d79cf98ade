/*
 * Request body for checkIdentity, which answers with a BaseResponse. It carries a cell, an id
 * number and a name, each set through a chained setter and null until set.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class CheckIdentityParam extends BaseParam {
    private String cell;
    private String idNo;
    private String name;

    public CheckIdentityParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public CheckIdentityParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getCell() {
        return cell;
    }

    /**
     * idNo is stored as given; no format is checked here.
     */
    public CheckIdentityParam setIdNo(String idNo) {
        this.idNo = idNo;
        return this;
    }

    public String getIdNo() {
        return idNo;
    }

    public CheckIdentityParam setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }
}
