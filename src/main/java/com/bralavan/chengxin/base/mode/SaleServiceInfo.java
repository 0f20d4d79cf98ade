/*
 * Carries a server time value and a nested BusinessHours block read from JSON with Gson. The
 * begin, end and city close times are longs in whatever unit the sender uses, and notClosing is a
 * flag beside them.
 */
package com.bralavan.chengxin.base.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SaleServiceInfo implements Serializable {

    @SerializedName("currentTime")
    private long currentTime;

    /**
     * Filled from the JSON key closureConfig, not from a key named after the field.
     */
    @SerializedName("closureConfig")
    private BusinessHours businessHours;

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public BusinessHours getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(BusinessHours businessHours) {
        this.businessHours = businessHours;
    }

    public static class BusinessHours {
        @SerializedName("beginTime")
        private long beginTime;
        @SerializedName("endTime")
        private long endTime;
        @SerializedName("cityCloseTime")
        public long cityCloseTime;
        @SerializedName("notClosing")
        public boolean notClosing;

        public long getBeginTime() {
            return beginTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }

}
