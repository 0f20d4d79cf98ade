/*
 * Request body for deleteAccount, answered with a DeleteAccountResponse: a cell, a code with its
 * codeType and a ticket, set with setters that return the same object for chaining.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class DeleteAccountParam extends BaseParam {
    private String cell;
    private String code;
    private int codeType;
    private String ticket;

    public DeleteAccountParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public DeleteAccountParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getCell() {
        return cell;
    }

    public DeleteAccountParam setCode(String code) {
        this.code = code;
        return this;
    }

    public String getCode() {
        return code;
    }

    /**
     * An int, so an unset codeType reads back as 0 rather than missing.
     */
    public DeleteAccountParam setCodeType(int codeType) {
        this.codeType = codeType;
        return this;
    }

    public int getCodeType() {
        return codeType;
    }

    /**
     * Stored independently of the code fields; nothing here requires either one.
     */
    public DeleteAccountParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public String getTicket() {
        return ticket;
    }
}
