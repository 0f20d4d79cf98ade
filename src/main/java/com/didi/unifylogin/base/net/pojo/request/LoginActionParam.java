/*
 * Request body for loginAction, answered with an ActionResponse: a ticket and an action string,
 * both null until set through their chained setters.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class LoginActionParam extends BaseParam {
    private String ticket;
    private String action;

    public LoginActionParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public LoginActionParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public String getTicket() {
        return ticket;
    }

    public LoginActionParam setAction(String action) {
        this.action = action;
        return this;
    }

    public String getAction() {
        return action;
    }
}
