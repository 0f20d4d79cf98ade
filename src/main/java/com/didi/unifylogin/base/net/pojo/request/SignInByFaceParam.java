/*
 * Request for signing in by face for a cell, carrying a code, its type and a session id; setters
 * return this so calls chain.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class SignInByFaceParam extends BaseParam {
    private String cell;
    private String code;
    /**
     * A primitive int, so an unset type is 0 rather than null.
     */
    private int codeType;
    private String sessionId;

    public SignInByFaceParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public SignInByFaceParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getCell() {
        return cell;
    }

    public SignInByFaceParam setCode(String code) {
        this.code = code;
        return this;
    }

    public String getCode() {
        return code;
    }

    public SignInByFaceParam setCodeType(int codeType) {
        this.codeType = codeType;
        return this;
    }

    public int getCodeType() {
        return codeType;
    }

    /**
     * Stored as given, with no check for null or empty.
     */
    public SignInByFaceParam setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }
}
