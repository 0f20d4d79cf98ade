/*
 * Request body for the auth, getAuth and getAuthList calls: a ticket and an auth type on top of
 * BaseParam's scene and device id; the setters return the same object so they chain.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class AuthParam extends BaseParam {
    private String ticket;
    private String authType;

    public AuthParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public AuthParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public String getTicket() {
        return ticket;
    }

    public AuthParam setAuthType(String authType) {
        this.authType = authType;
        return this;
    }

    public String getAuthType() {
        return authType;
    }
}
