/*
 * Request for signing off an account with a reason text and a ticket. Setters return this so calls
 * chain, and a reason that is never set stays null.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class SignOffParam extends BaseParam {
    private String signOutReason;
    private String ticket;

    public SignOffParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public SignOffParam setSignOutReason(String signOutReason) {
        this.signOutReason = signOutReason;
        return this;
    }

    public String getSignOutReason() {
        return signOutReason;
    }

    public SignOffParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public String getTicket() {
        return ticket;
    }
}
