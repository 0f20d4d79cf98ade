/*
 * Carries the reply to a pickup-point update as a Gson-mapped bean. It holds a city id, an oz_info
 * string, a jwt string and a structured OZInfo object, each with a plain getter and setter.
 */
package com.bralavan.chengxin.base.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 更新自提点应答结果
 */
public class SelfPickupUpdateResult implements Serializable {

    @SerializedName("cityId")
    private int cityId;

    /**
     * oz_info arrives as a raw String, while oz_info_dto is bound to the nested OZInfo type. They
     * are separate fields, and nothing in this class keeps them in step.
     */
    @SerializedName("oz_info")
    private String ozInfo;

    @SerializedName("jwt")
    private String jwt;

    @SerializedName("oz_info_dto")
    private OZInfo ozInfoDto;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getOzInfo() {
        return ozInfo;
    }

    public void setOzInfo(String ozInfo) {
        this.ozInfo = ozInfo;
    }

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public OZInfo getOzInfoDto() {
        return ozInfoDto;
    }

    public void setOzInfoDto(OZInfo ozInfoDto) {
        this.ozInfoDto = ozInfoDto;
    }

    public static class OZInfo implements Serializable {
        private int cityId;

        private String areaCode;

        private String opCode;

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public String getOpCode() {
            return opCode;
        }

        public void setOpCode(String opCode) {
            this.opCode = opCode;
        }
    }
}
