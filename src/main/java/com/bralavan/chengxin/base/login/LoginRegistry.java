/*
 * A thin pass-through: register and unregister forward to LoginStateManager with the same key, and
 * LoginCallback is that manager's listener type under a local name.
 */
package com.bralavan.chengxin.base.login;

/**
 * Login state listeners by key, kept in LoginStateManager.
 */
public class LoginRegistry {

    private static final LoginRegistry INSTANCE = new LoginRegistry();

    public static LoginRegistry getInstance() {
        return INSTANCE;
    }

    public void register(String key, LoginCallback callback) {
        LoginStateManager.getInstance().addListener(key, callback);
    }

    /**
     * The key given to register is the only handle for removing that callback.
     */
    public void unregister(String key) {
        LoginStateManager.getInstance().removeListener(key);
    }

    public interface LoginCallback extends LoginStateManager.LoginStateListener {
    }
}
