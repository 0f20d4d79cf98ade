/*
 * Central login-state broadcaster. notifyLoginStateChanged posts 1 or 0 to a LiveData and then
 * calls every registered listener on the calling thread. It also holds one pending LoginAction,
 * which runPendingAction runs unless blockAction is set.
 */
package com.bralavan.chengxin.base.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoginStateManager {

    /**
     * Listeners are keyed by caller-chosen strings; adding with an existing key replaces the
     * earlier listener.
     */
    private Map<String, LoginStateListener> listeners = new ConcurrentHashMap<>();
    /**
     * 登录状态：1 已登录，0 未登录；每次 notifyLoginStateChanged 时更新
     */
    private final MutableLiveData<Integer> loginState = new MutableLiveData<>();
    public LoginAction instanceHolder;
    public boolean blockAction;

    private LoginStateManager() {
    }

    public static LoginStateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    synchronized public void addListener(String key, LoginStateListener listener) {
        listeners.put(key, listener);
    }

    synchronized public void removeListener(String key) {
        listeners.remove(key);
    }

    public void notifyLoginStateChanged() {
        LoginService service = LoginServiceLocator.getService();
        // postValue delivers to observers later on the main thread, so observers may see the value
        // after the listeners below have already run. 0 is posted when no LoginService is routed.
        loginState.postValue(service != null && LoginManager.getInstance().isLogin() ? 1 : 0);
        if (listeners != null && !listeners.isEmpty()) {
            for (Map.Entry<String, LoginStateListener> entry : listeners.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().onLoginStateChanged();
                }
            }
        }
    }

    public LiveData<Integer> getLoginState() {
        return loginState;
    }

    /**
     * A login state listener kept by a page as a field, to remove the same one later.
     */
    public interface Callback extends LoginStateListener {
    }

    public interface LoginCancelListener {

        public void onCancel();
    }

    /**
     * 登录状态变化监听
     */
    public interface LoginStateListener {

        public void onLoginStateChanged();

    }

    public void runPendingAction() {
        // Runs the held action without clearing it, so each call runs it again.
        if (instanceHolder != null && !blockAction) {
            instanceHolder.exec();
        }
    }

    /**
     * The holder class defers creating the instance until getInstance first loads it, and class
     * initialization makes that creation thread safe.
     */
    private static class InstanceHolder {

        public static LoginStateManager INSTANCE = new LoginStateManager();
    }

    public interface LoginAction {

        public void exec();
    }
}
