/*
 * Registers a permission-guarded receiver on the Application at construction and maps the two
 * login actions to AuthenticationChangeEvents, true for success and false for logout. Each event
 * goes to a snapshot of the listeners. isAuthenticated reads LoginSession's token and ignores the
 * broadcasts. The receiver stays registered until release, which unregisters it through an
 * Application looked up from the Swarm framework's bundle context.
 */
package com.bralavan.chengxin.swarm.service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.didichuxing.swarm.toolkit.AuthenticationChangeEvent;
import com.didichuxing.swarm.toolkit.AuthenticationChangeListener;
import com.didichuxing.swarm.toolkit.AuthenticationService;
import com.bralavan.chengxin.swarm.login.LoginBroadcastSender;
import com.bralavan.chengxin.swarm.login.LoginSession;

import java.util.Vector;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Turns login and logout broadcasts into AuthenticationChangeEvents for registered AuthenticationChangeListeners.
 */
public class LoginStateService implements AuthenticationService {

    /**
     * Vector synchronizes add and toArray one call at a time; dispatchEvent loops over a copied
     * array, so a listener added during dispatch does not disturb the loop in progress.
     */
    private final Vector<AuthenticationChangeListener> listeners = new Vector<>();

    private BroadcastReceiver receiver;

    public LoginStateService(Application application) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LoginBroadcastSender.loginOutAction);
        intentFilter.addAction(LoginBroadcastSender.loginSuccessAction);

        receiver = new BroadcastReceiver() {
            @Override
            public IBinder peekService(Context myContext, Intent service) {
                return super.peekService(myContext, service);
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // An empty action, or any action other than the two registered ones, falls through
                // without an event.
                if (!TextUtils.isEmpty(action)) {
                    if (LoginBroadcastSender.loginSuccessAction.equals(action)) {
                        dispatchEvent(new AuthenticationChangeEvent(LoginStateService.this, true));
                    } else if (LoginBroadcastSender.loginOutAction.equals(action)) {
                        dispatchEvent(new AuthenticationChangeEvent(LoginStateService.this, false));
                    }
                }
            }
        };
        // The permission argument means only senders holding loginPermission reach this receiver;
        // the null scheduler runs onReceive on the main thread.
        application.registerReceiver(receiver, intentFilter, LoginBroadcastSender.loginPermission, null);
    }

    @Override
    public boolean isAuthenticated() {
        // A null or empty token counts as signed out; any non-empty token counts as signed in,
        // whatever its contents.
        if (TextUtils.isEmpty(LoginSession.getToken())) {
            return false;
        }
        return true;
    }

    @Override
    public void addAuthenticationChangeListener(AuthenticationChangeListener listener) {
        listeners.add(listener);
    }

    public void dispatchEvent(AuthenticationChangeEvent event) {
        if (!listeners.isEmpty()) {
            AuthenticationChangeListener[] array = new AuthenticationChangeListener[listeners.size()];
            array = listeners.toArray(array);
            for (AuthenticationChangeListener listener : array) {
                listener.onAuthenticationChanged(event);
            }
        }
    }

    public void release() {
        if (receiver != null) {
            // The Application used here comes from the framework's service registry, not from the
            // reference the constructor registered on.
            BundleContext bundleContext = com.didichuxing.swarm.launcher.SwarmLauncher.getInstance().framework.getBundleContext();
            ServiceReference<Application> applicationServiceReference = bundleContext.getServiceReference(Application.class);
            Application application = bundleContext.getService(applicationServiceReference);
            application.unregisterReceiver(receiver);
        }
    }
}
