/*
 * Wraps one flow's FragmentMessenger and reads the prefill values from it. Some values come from,
 * or fall back to, the global LoginSession.
 */
package com.didi.unifylogin.api;

import android.content.Context;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.session.LoginSession;

/**
 * What the change-cell pages prefill for a flow: the signed-in cell and email.
 */
public class LoginConfigHelper {

    private final FragmentMessenger messenger;

    private LoginConfigHelper(FragmentMessenger messenger) {
        this.messenger = messenger;
    }

    public static LoginConfigHelper of(FragmentMessenger messenger) {
        return new LoginConfigHelper(messenger);
    }

    /**
     * The new number typed earlier in this flow.
     */
    public String getSavedPhone(Context context) {
        return messenger.getNewCell();
    }

    public String getSavedEmail(Context context) {
        // The email comes from the signed-in session, never from the flow's messenger.
        return LoginSession.getInstance().getEmail();
    }

    /**
     * The signed-in number, which the new one must differ from.
     */
    public String getOldPhone(Context context) {
        String cell = messenger.getCell();
        // Only a null flow cell falls back to the session cell; an empty string is returned as it
        // is.
        return cell != null ? cell : LoginSession.getInstance().getCell();
    }

    /**
     * The title the flow set for its code page, if any.
     */
    public String getTitleText(Context context) {
        // Returns the messenger's general-purpose tempData field, so whatever the flow last stored
        // there becomes the title.
        return messenger.getTempData();
    }
}
