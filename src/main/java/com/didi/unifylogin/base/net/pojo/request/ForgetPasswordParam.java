/*
 * Request body for forgetPassword, whose answer is a BaseLoginSuccessResponse, the same type a
 * password sign-in returns. It gathers several ways to identify the account (cell, email, id
 * number and name parts) plus a code, a ticket and the new password. Every setter returns the same
 * object, so a caller sets only the fields its flow has. The rest stay null, or 0 for codeType.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class ForgetPasswordParam extends BaseParam {
    private String cell;
    private String code;
    private int codeType;
    private String email;
    private String idNum;
    private String lastName;
    private String name;
    private String newPassword;
    private String ticket;

    public ForgetPasswordParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public ForgetPasswordParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getCell() {
        return cell;
    }

    public ForgetPasswordParam setCode(String code) {
        this.code = code;
        return this;
    }

    public String getCode() {
        return code;
    }

    /**
     * Defaults to 0 when unset, since an int field cannot be null.
     */
    public ForgetPasswordParam setCodeType(int codeType) {
        this.codeType = codeType;
        return this;
    }

    public int getCodeType() {
        return codeType;
    }

    public ForgetPasswordParam setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public ForgetPasswordParam setIdNum(String idNum) {
        this.idNum = idNum;
        return this;
    }

    public String getIdNum() {
        return idNum;
    }

    public ForgetPasswordParam setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public String getLastName() {
        return lastName;
    }

    public ForgetPasswordParam setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public ForgetPasswordParam setNewPassword(String newPassword) {
        this.newPassword = newPassword;
        return this;
    }

    public String getNewPassword() {
        return newPassword;
    }

    /**
     * The ticket is independent of the code fields; none of them is checked or required here.
     */
    public ForgetPasswordParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public String getTicket() {
        return ticket;
    }
}
