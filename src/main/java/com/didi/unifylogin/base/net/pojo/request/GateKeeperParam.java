/*
 * Request body for gateKeeper, answered with a GateKeeperResponse: a cell and a preCell, both set
 * through chained setters and null until set.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class GateKeeperParam extends BaseParam {
    private String cell;
    private String preCell;

    public GateKeeperParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public GateKeeperParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getCell() {
        return cell;
    }

    public GateKeeperParam setPreCell(String preCell) {
        this.preCell = preCell;
        return this;
    }

    public String getPreCell() {
        return preCell;
    }
}
