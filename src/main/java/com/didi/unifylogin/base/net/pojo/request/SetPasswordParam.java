/*
 * Request for setting a new password for a cell, together with a ticket; setters return this so
 * they chain, and unset fields stay null.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class SetPasswordParam extends BaseParam {
    private String cell;
    private String newPassword;
    private String ticket;

    /**
     * Context and scene number are handed to BaseParam as they are.
     */
    public SetPasswordParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public SetPasswordParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getCell() {
        return cell;
    }

    public SetPasswordParam setNewPassword(String newPassword) {
        this.newPassword = newPassword;
        return this;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public SetPasswordParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public String getTicket() {
        return ticket;
    }
}
