/*
 * Request that needs only a ticket beyond BaseParam's fields; setTicket returns this so it can
 * chain.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class SimpleParam extends BaseParam {
    private String ticket;

    public SimpleParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public SimpleParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public String getTicket() {
        return ticket;
    }
}
