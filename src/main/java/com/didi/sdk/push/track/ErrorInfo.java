/*
 * Error record built through ErrorInfoBuilder, which collects a main code, a sub code and an
 * optional text message. toMap turns the record into a string-keyed map.
 */
package com.didi.sdk.push.track;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ErrorInfo extends BaseModel {
    public int retCode;//主码
    public int subCode;//子码
    public String extraMsg;//文字描述 选填


    public ErrorInfo(ErrorInfoBuilder builder) {
        this.retCode = builder.retCode;
        this.subCode = builder.subCode;
        this.extraMsg = builder.extraMsg;
    }

    /**
     * Leaves every field at its default. TrackEvent's constructor relies on this one implicitly
     * through super().
     */
    public ErrorInfo() {

    }

    public Map<String, Object> toMap() {

        Map<String, Object> map = new HashMap<>();
        map.put("retCode", retCode);
        map.put("subCode", subCode);
        // Both codes always go in, even when 0, and the message only when it is non-empty. For
        // example, retCode 3, subCode 1 and no message give {retCode=3, subCode=1}.
        if (!TextUtils.isEmpty(extraMsg)) {
            map.put("extraMsg", extraMsg);
        }

        return map;
    }

    public static class ErrorInfoBuilder {

        protected int retCode;
        protected int subCode;
        protected String extraMsg;

        public ErrorInfoBuilder setRetCode(int retCode) {
            this.retCode = retCode;
            return this;
        }


        public ErrorInfoBuilder setSubCode(int subCode) {
            this.subCode = subCode;
            return this;
        }

        public ErrorInfoBuilder setExtraMsg(String extraMsg) {
            this.extraMsg = extraMsg;
            return this;
        }

        public ErrorInfo build() {
            return new ErrorInfo(this);
        }
    }
}
