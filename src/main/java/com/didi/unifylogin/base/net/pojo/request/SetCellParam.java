/*
 * Request body for setCell, sent by LoginModel.setCell or by LoginModel.request through
 * reflection, and answered with a SetCellResponse. It holds two parallel groups, cell with code
 * and codeType and newCell with newCode and newCodeType, plus two check flags, a session id and a
 * ticket. Every setter returns the same object, so one chain fills the fields a step needs. Unset
 * strings stay null, ints 0 and flags false.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class SetCellParam extends BaseParam {
    private String cell;
    private boolean checkChangeable;
    private boolean checkSnatchable;
    private String code;
    private int codeType;
    private String newCell;
    private String newCode;
    private int newCodeType;
    private String sessionId;
    private String ticket;

    public SetCellParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public SetCellParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getCell() {
        return cell;
    }

    public SetCellParam setCheckChangeable(boolean checkChangeable) {
        this.checkChangeable = checkChangeable;
        return this;
    }

    public boolean getCheckChangeable() {
        return checkChangeable;
    }

    public SetCellParam setCheckSnatchable(boolean checkSnatchable) {
        this.checkSnatchable = checkSnatchable;
        return this;
    }

    public boolean getCheckSnatchable() {
        return checkSnatchable;
    }

    public SetCellParam setCode(String code) {
        this.code = code;
        return this;
    }

    public String getCode() {
        return code;
    }

    public SetCellParam setCodeType(int codeType) {
        this.codeType = codeType;
        return this;
    }

    public int getCodeType() {
        return codeType;
    }

    public SetCellParam setNewCell(String newCell) {
        this.newCell = newCell;
        return this;
    }

    public String getNewCell() {
        return newCell;
    }

    public SetCellParam setNewCode(String newCode) {
        this.newCode = newCode;
        return this;
    }

    public String getNewCode() {
        return newCode;
    }

    /**
     * Separate from codeType, so the code for cell and the code for newCell can have different
     * types.
     */
    public SetCellParam setNewCodeType(int newCodeType) {
        this.newCodeType = newCodeType;
        return this;
    }

    public int getNewCodeType() {
        return newCodeType;
    }

    /**
     * sessionId and ticket are independent of each other and of the code groups; nothing here
     * requires any of them.
     */
    public SetCellParam setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SetCellParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public String getTicket() {
        return ticket;
    }
}
