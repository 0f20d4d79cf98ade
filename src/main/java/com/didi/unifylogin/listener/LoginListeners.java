/*
 * Groups the callback interfaces that the host app implements and that LoginListenerHub stores and
 * calls.
 */
package com.didi.unifylogin.listener;

import android.app.Activity;

import com.didi.unifylogin.listener.event.LoginEvent;

/**
 * The listener types of the login SDK.
 */
public class LoginListeners {

    /**
     * Logout listener.
     */
    public interface LogoutListener {
        /**
         * Called once per registered listener by LoginListenerHub.notifyLogout().
         */
        void onSuccess();
    }

    public interface LoginSuccessListener {
        void onSuccess();
    }

    /**
     * Result of a login: onSuccess(activity, ticket) after a sign-in, onCancel() when the user
     * leaves the login pages without signing in.
     */
    public interface LoginResultListener {
        void onSuccess(Activity activity, String ticket);

        void onCancel();
    }

    public interface ResultListener {
        /**
         * Does nothing by default. LoginListenerHub.dispatch passes 0 with a null message on
         * success, and -1 with the failure message on failure.
         */
        default void onResult(int code, String message) {
        }
    }

    /**
     * Callback of a dispatched event or a ticket check; both methods default to doing nothing.
     */
    public interface LoginCallback {
        default void onSuccess() {
        }

        default void onFail(String message) {
        }
    }

    /**
     * Receives events such as a session id to hand to face verification.
     */
    public interface EventListener {
        void onEvent(LoginEvent event, LoginCallback callback);
    }

    /**
     * Host app options of the code page.
     */
    public interface ChannelListener {
        boolean isWhatsAppSupported();

        boolean isWhatsAppEnabled();
    }

    public interface LanguageGetter {
        String getLanguage();
    }
}
