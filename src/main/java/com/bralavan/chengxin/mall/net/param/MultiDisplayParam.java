/*
 * Builds the JSON body for the multi-display resource request from a business line, a city id and
 * a list of position codes. Its values are set through chainable setters, and Gson serializes them
 * using the field names.
 */
package com.bralavan.chengxin.mall.net.param;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultiDisplayParam implements Serializable {

    int bizLine;
    int cityId;
    List<Code> positionParams;

    /**
     * Creates the list on first use, so a new instance can take codes without calling
     * setPositionParams first. After setPositionParams, codes are appended to the caller's own
     * list.
     */
    public MultiDisplayParam addCode(String positionCode) {
        if (positionParams == null) {
            positionParams = new ArrayList<>();
        }
        positionParams.add(new Code(positionCode));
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
     * Wraps one code so that each list entry serializes as an object, for example
     * {"positionCode":"banner"}.
     */
    public static class Code implements Serializable {

        String positionCode;

        public Code(String positionCode) {
            this.positionCode = positionCode;
        }

        public String getPositionCode() {
            return positionCode;
        }

        public Code setPositionCode(String positionCode) {
            this.positionCode = positionCode;
            return this;
        }
    }
}
