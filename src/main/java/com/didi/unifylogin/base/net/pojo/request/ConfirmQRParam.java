/*
 * Request body for confirmQR, answered with a BaseResponse: a ticket and a token, both null until
 * their chained setters run, added to BaseParam's scene and device id.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class ConfirmQRParam extends BaseParam {
    private String ticket;
    private String token;

    public ConfirmQRParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public ConfirmQRParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public String getTicket() {
        return ticket;
    }

    public ConfirmQRParam setToken(String token) {
        this.token = token;
        return this;
    }

    public String getToken() {
        return token;
    }
}
