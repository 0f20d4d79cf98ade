/*
 * Request body for resetPassword, sent by LoginModel.resetPassword and answered with a
 * BaseResponse. It holds the cell, both a password and a newPassword, and a ticket, each set
 * through a setter that returns the same object. Nothing here compares or checks them.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class ResetPasswordParam extends BaseParam {
    private String cell;
    private String newPassword;
    private String password;
    private String ticket;

    public ResetPasswordParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public ResetPasswordParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getCell() {
        return cell;
    }

    public ResetPasswordParam setNewPassword(String newPassword) {
        this.newPassword = newPassword;
        return this;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public ResetPasswordParam setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public ResetPasswordParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public String getTicket() {
        return ticket;
    }
}
