/*
 * Request for setting the account's email, carrying the new address, a first and last name, a
 * promo code and a ticket on top of what BaseParam holds. Each setter stores its value and returns
 * this, so new SetEmailParam(ctx, scene).setNewEmail(mail).setTicket(t) builds the request in one
 * expression.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

public class SetEmailParam extends BaseParam {
    private String firstName;
    private String lastName;
    private String newEmail;
    private String promoCode;
    private String ticket;

    /**
     * The context and scene number go to BaseParam unchanged; every field of this class stays null
     * until its setter runs.
     */
    public SetEmailParam(Context context, int sceneNum) {
        super(context, sceneNum);
    }

    public SetEmailParam setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public String getFirstName() {
        return firstName;
    }

    public SetEmailParam setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public String getLastName() {
        return lastName;
    }

    public SetEmailParam setNewEmail(String newEmail) {
        this.newEmail = newEmail;
        return this;
    }

    public String getNewEmail() {
        return newEmail;
    }

    public SetEmailParam setPromoCode(String promoCode) {
        this.promoCode = promoCode;
        return this;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public SetEmailParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public String getTicket() {
        return ticket;
    }
}
