/*
 * Collects a business-line number, a city id and an ordered list of position codes, each wrapped
 * in a Code object. The setters return the object so that calls can be chained.
 */
package com.bralavan.chengxin.base.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultiDisplayParam implements Serializable {

    int bizLine;
    int cityId;
    List<Code> positionParams;

    /**
     * Creates the list on first use, so a fresh object needs no setup; codes are appended in call
     * order and duplicates are kept.
     */
    public MultiDisplayParam addCode(String code) {
        if (positionParams == null) positionParams = new ArrayList<>();
        positionParams.add(new Code(code));
        return this;
    }


    public int getBizLine() {
        return bizLine;
    }

    public MultiDisplayParam setBizLine(int bizLine) {
        this.bizLine = bizLine;
        return this;
    }

    public int getCityId() {
        return cityId;
    }

    public MultiDisplayParam setCityId(int cityId) {
        this.cityId = cityId;
        return this;
    }

    public List<Code> getPositionParams() {
        return positionParams;
    }

    public MultiDisplayParam setPositionParams(List<Code> positionParams) {
        this.positionParams = positionParams;
        return this;
    }

    /**
     * Wraps a single code string so that each list entry carries its code in a field named
     * positionCode.
     */
    public static class Code implements Serializable {
        public Code(String code) {
            positionCode = code;
        }

        String positionCode;

        public String getPositionCode() {
            return positionCode;
        }

        public Code setPositionCode(String positionCode) {
            this.positionCode = positionCode;
            return this;
        }
    }


}
