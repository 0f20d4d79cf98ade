/*
 * Holds the host app's listeners in static fields and passes login outcomes on to them. Listeners
 * register by adding themselves to the lists the getters return. notifyLoginSuccess and
 * notifyLoginCancel walk the login list and then the result list, and notifyLogout walks the
 * logout list. The event, channel and language listeners are single values set and read through
 * static accessors, and dispatch hands an event to the event listener along with a callback.
 */
package com.didi.unifylogin.listener;

import android.app.Activity;

import com.didi.unifylogin.listener.event.LoginEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the host app's listeners are kept and where the login pages tell them what happened.
 */
public class LoginListenerHub {

    private static final LoginListenerHub INSTANCE = new LoginListenerHub();

    /**
     * Copy-on-write lists: a notify loop walks a snapshot, so a listener may add or remove
     * listeners while it is being called without an error, and the change takes effect on the next
     * notify.
     */
    private static final List<LoginListeners.LoginResultListener> loginListeners = new CopyOnWriteArrayList<>();
    private static final List<LoginListeners.LogoutListener> logoutListeners = new CopyOnWriteArrayList<>();
    private static final List<LoginListeners.LoginSuccessListener> successListeners = new CopyOnWriteArrayList<>();
    private static final List<LoginListeners.LoginResultListener> resultListeners = new CopyOnWriteArrayList<>();
    /**
     * Only one event listener is kept: each set replaces the last, and null turns dispatch into a
     * no-op.
     */
    private static LoginListeners.EventListener eventListener;
    private static LoginListeners.ChannelListener listener;
    private static LoginListeners.LanguageGetter languageGetter;

    public static LoginListenerHub getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live list itself; callers register or remove listeners by changing it.
     */
    public static List<LoginListeners.LoginResultListener> getLoginListeners() {
        return loginListeners;
    }

    public static List<LoginListeners.LogoutListener> getLogoutListeners() {
        return logoutListeners;
    }

    public static List<LoginListeners.LoginSuccessListener> getSuccessListeners() {
        return successListeners;
    }

    public static List<LoginListeners.LoginResultListener> getResultListeners() {
        return resultListeners;
    }

    public static LoginListeners.ChannelListener getListener() {
        return listener;
    }

    public static void setListener(LoginListeners.ChannelListener channelListener) {
        listener = channelListener;
    }

    public static LoginListeners.LanguageGetter getLanguageGetter() {
        return languageGetter;
    }

    public static void setLanguageGetter(LoginListeners.LanguageGetter getter) {
        languageGetter = getter;
    }

    public static void setEventListener(LoginListeners.EventListener listener) {
        eventListener = listener;
    }

    public void dispatch(LoginEvent event, LoginListeners.LoginCallback callback) {
        // With no event listener the callback is never called, so a caller waiting on it gets no
        // answer.
        if (eventListener != null) {
            eventListener.onEvent(event, callback);
        }
    }

    public void dispatch(LoginEvent event, LoginListeners.ResultListener listener) {
        // Adapts a ResultListener: success becomes onResult(0, null), and failure becomes
        // onResult(-1, message).
        dispatch(event, new LoginListeners.LoginCallback() {
            @Override
            public void onSuccess() {
                listener.onResult(0, null);
            }

            @Override
            public void onFail(String message) {
                listener.onResult(-1, message);
            }
        });
    }

    /**
     * Tells every login and result listener that the user signed in.
     */
    public static void notifyLoginSuccess(Activity activity, String ticket) {
        // A listener added to both the login list and the result list is called twice, once from
        // each loop.
        for (LoginListeners.LoginResultListener l : loginListeners) {
            l.onSuccess(activity, ticket);
        }
        for (LoginListeners.LoginResultListener l : resultListeners) {
            l.onSuccess(activity, ticket);
        }
    }

    /**
     * Tells every login and result listener that the user left without signing in.
     */
    public static void notifyLoginCancel() {
        for (LoginListeners.LoginResultListener l : loginListeners) {
            l.onCancel();
        }
        for (LoginListeners.LoginResultListener l : resultListeners) {
            l.onCancel();
        }
    }

    public static void notifyLogout() {
        // Calls each logout listener's onSuccess in list order.
        for (LoginListeners.LogoutListener l : logoutListeners) {
            l.onSuccess();
        }
    }
}
