/*
 * A single instance, created on first use, registers one LoginStateManager listener under this
 * class's name and fans each state change out to every listener added here. The list is
 * copy-on-write, so a listener may add or remove listeners while it is being called without
 * breaking the loop. needRefresh is a volatile flag that one page sets and another reads; it is
 * never cleared here.
 */
package com.bralavan.chengxin.base.login;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Pages that wait for the shop login: their listeners run each time the shop login state changes
 * (LoginStateManager), and a page may flag that the screens behind it need a refresh.
 */
public class LoginCallbackManager {

    private static final LoginCallbackManager INSTANCE = new LoginCallbackManager();

    /**
     * Duplicates are kept: a listener added twice runs twice, and each remove drops one copy.
     */
    private final List<LoginListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean needRefresh;

    public interface LoginListener {
        void onLogin();
    }

    private LoginCallbackManager() {
        LoginStateManager.getInstance().addListener(LoginCallbackManager.class.getName(), () -> {
            for (LoginListener listener : listeners) {
                listener.onLogin();
            }
        });
    }

    public static LoginCallbackManager getInstance() {
        return INSTANCE;
    }

    public void addLoginListener(LoginListener listener) {
        listeners.add(listener);
    }

    public void removeLoginListener(LoginListener listener) {
        listeners.remove(listener);
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }
}
