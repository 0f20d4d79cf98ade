/*
 * Request body for getCodeMt: the cell and a codeType, set with chained setters.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class CodeMtParam extends BaseParam {
    private String cell;
    private int codeType;

    public CodeMtParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public CodeMtParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getCell() {
        return cell;
    }

    /**
     * codeType stays 0 when this setter is never called.
     */
    public CodeMtParam setCodeType(int codeType) {
        this.codeType = codeType;
        return this;
    }

    public int getCodeType() {
        return codeType;
    }
}
