/*
 * Hosts the login pages. onCreate opens the page of getFirstState, and showState swaps in the page
 * class registered for a state, handing each new page the flow's messenger through its arguments.
 * Only pages opened from another state go on the back stack. signedIn, set by onLoginSuccess,
 * decides in onDestroy whether listeners hear of a cancel.
 */
package com.didi.unifylogin.base.view;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.listener.LoginListenerHub;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LoginState;

import java.util.EnumMap;
import java.util.Map;

/**
 * Host of the login pages: shows the fragment registered for each LoginState, keeps the pages on
 * a back stack and tells the listeners how the flow ended.
 */
public abstract class AbsLoginBaseActivity extends AppCompatActivity {

    /**
     * Static, so registrations are shared by every activity instance and must happen before a
     * state is shown; registering a state a second time replaces its page.
     */
    private static final Map<LoginState, Class<? extends Fragment>> PAGES = new EnumMap<>(LoginState.class);

    private FrameLayout container;
    private boolean signedIn;

    public static void registerPage(LoginState state, Class<? extends Fragment> page) {
        PAGES.put(state, page);
    }

    protected abstract LoginState getFirstState();

    /**
     * The messenger the flow starts with.
     */
    protected FragmentMessenger newMessenger() {
        return new FragmentMessenger();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginSession.getInstance().init(this);
        container = new FrameLayout(this);
        // replace() needs the container to have an id, and the id is set here because the layout
        // is built in code.
        container.setId(android.R.id.content + 1);
        setContentView(container);
        // After recreation the fragment manager restores the pages itself, so showing the first
        // page again would add a second copy.
        if (savedInstanceState == null) {
            showState(null, getFirstState(), newMessenger());
        }
    }

    /**
     * Shows the page of a state with the flow's messenger; a state with no page is logged and
     * ignored.
     */
    public void showState(LoginState from, LoginState state, FragmentMessenger messenger) {
        Class<? extends Fragment> page = PAGES.get(state);
        if (page == null) {
            EventTracker.log("AbsLoginBaseActivity", "no page for " + state + " from " + from);
            return;
        }
        Fragment fragment;
        try {
            // Page classes need a public no-argument constructor; any reflective failure becomes
            // an unchecked IllegalStateException.
            fragment = page.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Bundle args = new Bundle();
        args.putSerializable(AbsLoginBaseFragment.KEY_MESSENGER, messenger);
        fragment.setArguments(args);
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), fragment, state.name());
        // The first page (from null) stays off the back stack, so a back press there finds nothing
        // to pop and the fragment's goBack finishes the activity.
        if (from != null) {
            transaction.addToBackStack(state.name());
        }
        transaction.commit();
    }

    /**
     * The flow starts at a sign-in page (not at an account page of a signed-in user).
     */
    public boolean isLoginFlow() {
        LoginState first = getFirstState();
        return first == LoginState.STATE_INPUT_PHONE || first == LoginState.STATE_ONE_KEY;
    }

    /**
     * The flow ended with a sign-in: listeners hear of it and the pages close.
     */
    public void onLoginSuccess() {
        // Set before finish so that onDestroy does not also report a cancel.
        signedIn = true;
        LoginListenerHub.notifyLoginSuccess(this, LoginSession.getInstance().getTicket());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A configuration change is not finishing and an account flow is not a sign-in flow, so
        // neither reports a cancel; a sign-in flow closed without success does.
        if (!signedIn && isFinishing() && isLoginFlow()) {
            LoginListenerHub.notifyLoginCancel();
        }
    }
}
