/*
 * Checks the login state that the app's host services expose through the OSGi framework run by
 * SwarmLauncher. The first test starts the app and runs the initializer again. It then looks up
 * AuthenticationService and UserBundleProvider in the bundle context, signs in through the
 * passport session, and checks the authenticated flag, the uid and a change event. The second test
 * sets empty user info through SwarmHelper and checks that a new LoginStateService reports nobody
 * signed in.
 */
package com.bralavan.chengxin.swarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.fusion.SwarmInitializer;
import com.didichuxing.swarm.launcher.SwarmLauncher;
import com.didichuxing.swarm.toolkit.AuthenticationChangeEvent;
import com.didichuxing.swarm.toolkit.AuthenticationService;
import com.didichuxing.swarm.toolkit.UserBundleProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.BundleContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwarmFrameworkTest {

    /**
     * The app's start runs the Swarm initializer: the host plug-in publishes its services in the
     * OSGi framework, and a passport sign-in reaches them through SwarmHelper's login broadcast.
     */
    @Test
    public void signInReachesTheHostServices() throws Exception {
        Application app = AppHost.start();
        // Initializers run once per process; this test's own Application restarts the framework.
        new SwarmInitializer().initialize(app);

        // The framework is read after initialize, so the bundle context and the services come from
        // the framework that call started.
        BundleContext context = SwarmLauncher.getInstance().framework.getBundleContext();
        AuthenticationService loginState = context.getService(context.getServiceReference(AuthenticationService.class));
        UserBundleProvider user = context.getService(context.getServiceReference(UserBundleProvider.class));
        assertNotNull(loginState);
        List<AuthenticationChangeEvent> events = new ArrayList<>();
        // The listener is added before sign-in so the change event the sign-in causes is recorded.
        loginState.addAuthenticationChangeListener(events::add);

        // A passport sign-in, as the login SDK announces it.
        com.didi.unifylogin.session.LoginSession.getInstance().saveUid("42");
        com.didi.unifylogin.session.LoginSession.getInstance().saveTicket("tk");
        com.didi.unifylogin.listener.LoginListenerHub.notifyLoginSuccess(null, "tk");
        // Runs the work posted to the main looper so the login broadcast reaches the services
        // before the checks.
        ShadowLooper.idleMainLooper();

        assertTrue(loginState.isAuthenticated());
        assertEquals("42", user.getUserBundle().getString("uid"));
        assertFalse(events.isEmpty());
        // Only the last event is checked, since more than one may arrive; it must report
        // authenticated.
        assertTrue(events.get(events.size() - 1).isAuthenticated());
        // Clears the ticket so this sign-in does not carry into other tests in the same process.
        com.didi.unifylogin.session.LoginSession.getInstance().saveTicket("");
    }

    @Test
    public void withoutTokenNobodyIsSignedIn() {
        SwarmHelper.setUserInfo("", "", "");
        Application app = RuntimeEnvironment.getApplication();
        // With user info set to empty strings, a newly built LoginStateService must report not
        // authenticated.
        assertFalse(new com.bralavan.chengxin.swarm.service.LoginStateService(app).isAuthenticated());
    }
}
