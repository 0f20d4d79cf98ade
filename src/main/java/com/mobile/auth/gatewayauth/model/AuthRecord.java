/*
 * Plain mutable holder for the record of one auth step. It does no checking or computing. Every
 * time, duration and result field holds whatever string or flag a caller sets. Because the times
 * and the duration are strings, nothing here orders them or checks that wholeMS agrees with
 * startTime and endTime.
 */
package com.mobile.auth.gatewayauth.model;

/**
 * One auth step as the SDK tracks it: when it ran, how long, and how it ended.
 */
public class AuthRecord {

    private String requestId;
    private String action;
    private String startTime;
    private String endTime;
    /**
     * Kept as text, not a number, so a reader that needs arithmetic must parse it first.
     */
    private String wholeMS;
    private boolean success;
    /**
     * Nothing here ties this field to success; it may be set or left null either way.
     */
    private String failRet;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getWholeMS() {
        return wholeMS;
    }

    public void setWholeMS(String wholeMS) {
        this.wholeMS = wholeMS;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getFailRet() {
        return failRet;
    }

    public void setFailRet(String failRet) {
        this.failRet = failRet;
    }

}
