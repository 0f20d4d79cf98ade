/*
 * Request body for resetEmail, which LoginModel.resetEmail sends and which answers with a
 * SetEmailResponse. It carries the cell, a code with its codeType, the new email and a ticket. The
 * setters return the same object so they chain; unset strings stay null while codeType stays 0.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class ResetEmailParam extends BaseParam {
    private String cell;
    private String code;
    private int codeType;
    private String newEmail;
    private String ticket;

    public ResetEmailParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public ResetEmailParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getCell() {
        return cell;
    }

    public ResetEmailParam setCode(String code) {
        this.code = code;
        return this;
    }

    public String getCode() {
        return code;
    }

    public ResetEmailParam setCodeType(int codeType) {
        this.codeType = codeType;
        return this;
    }

    public int getCodeType() {
        return codeType;
    }

    /**
     * Only the new address is held; the class has no field for a previous email.
     */
    public ResetEmailParam setNewEmail(String newEmail) {
        this.newEmail = newEmail;
        return this;
    }

    public String getNewEmail() {
        return newEmail;
    }

    public ResetEmailParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public String getTicket() {
        return ticket;
    }
}
