/*
 * Mutable holder for a carrier SDK's reply: a numeric result code, a message and a nested data
 * block. ResultData has both accessCode and access_token fields, so a reader has to check which
 * one is filled.
 */
package com.mobile.auth.gatewayauth.model;

/**
 * The unicom SDK's JSON answer.
 */
public class LoginResult {

    /**
     * A primitive, so a reply without a code reads as 0.
     */
    private int resultCode;
    private String resultMsg;
    /**
     * Null when the reply has no data block, so it must be checked before the access code or
     * mobile is read.
     */
    private ResultData resultData;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public ResultData getResultData() {
        return resultData;
    }

    public void setResultData(ResultData resultData) {
        this.resultData = resultData;
    }

    public static class ResultData {
        private String accessCode;
        private String access_token;
        private String mobile;

        public String getAccessCode() {
            return accessCode;
        }

        public void setAccessCode(String accessCode) {
            this.accessCode = accessCode;
        }

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
