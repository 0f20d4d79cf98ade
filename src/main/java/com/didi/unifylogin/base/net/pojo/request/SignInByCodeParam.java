/*
 * Request for signing in with a code sent to a cell, which can also carry an email, idNum, name
 * and last name. Setters return this for chaining, and each string stays null until it is set.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class SignInByCodeParam extends BaseParam {
    private String cell;
    private String code;
    /**
     * A primitive int, so a request built without setCodeType holds 0.
     */
    private int codeType;
    private String email;
    private String idNum;
    private String lastName;
    private String name;

    /**
     * The scene number comes from the caller, as BasePresenter does with getCommonParams() when it
     * builds AuthParam.
     */
    public SignInByCodeParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public SignInByCodeParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getCell() {
        return cell;
    }

    public SignInByCodeParam setCode(String code) {
        this.code = code;
        return this;
    }

    public String getCode() {
        return code;
    }

    public SignInByCodeParam setCodeType(int codeType) {
        this.codeType = codeType;
        return this;
    }

    public int getCodeType() {
        return codeType;
    }

    public SignInByCodeParam setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public SignInByCodeParam setIdNum(String idNum) {
        this.idNum = idNum;
        return this;
    }

    public String getIdNum() {
        return idNum;
    }

    public SignInByCodeParam setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public String getLastName() {
        return lastName;
    }

    public SignInByCodeParam setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }
}
