/*
 * Contract for checking the stored login ticket, with the outcome given to a LoginCallback.
 */
package com.didi.unifylogin.action;

import android.content.Context;

import com.didi.unifylogin.listener.LoginListeners;

public interface TicketCheck {

    void checkTicket(Context context,LoginListeners.LoginCallback callback);
}
