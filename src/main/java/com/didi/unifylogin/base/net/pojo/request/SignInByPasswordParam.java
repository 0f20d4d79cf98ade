/*
 * Request for signing in with a cell and a password. Setters return this for chaining, and both
 * fields start null with nothing checked here.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class SignInByPasswordParam extends BaseParam {
    private String cell;
    private String password;

    public SignInByPasswordParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public SignInByPasswordParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getCell() {
        return cell;
    }

    /**
     * The password is held as a plain String.
     */
    public SignInByPasswordParam setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getPassword() {
        return password;
    }
}
