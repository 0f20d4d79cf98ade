/*
 * Base of every login page. onAttach takes the flow's FragmentMessenger from the arguments
 * AbsLoginBaseActivity set, onCreateView builds the presenter and then the content view with a
 * progress bar appended, and onViewCreated runs the init hooks before the presenter's onInit and
 * start. The many LoginPageView methods collapse onto a few: showError, showToast, startLoading,
 * dismissLoading, showDialog and finishWithResult. finishWithResult decides between ending a
 * sign-in through the activity and simply closing it.
 */
package com.didi.unifylogin.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.response.ActionResponse;
import com.didi.unifylogin.base.presenter.IPresenter;
import com.didi.unifylogin.base.view.contract.LoginPageView;
import com.didi.unifylogin.base.view.dialog.DialogAction;
import com.didi.unifylogin.utils.LoginState;

/**
 * A login page: holds the flow's messenger and its presenter, and does what presenters ask of a
 * page (messages, progress, dialogs, finishing the flow).
 */
public abstract class AbsLoginBaseFragment<P extends IPresenter> extends Fragment implements LoginPageView {

    /**
     * Argument key under which AbsLoginBaseActivity.showState stores the messenger; onAttach reads
     * the same key.
     */
    public static final String KEY_MESSENGER = "login_messenger";

    /**
     * The simple class name plus a space; tag holds the same string.
     */
    protected final String logTag = getClass().getSimpleName() + " ";
    protected final String tag = logTag;
    /**
     * The scene the flow runs in, read when the page is attached.
     */
    protected LoginScene scene;
    protected Context context;
    protected P presenter;
    protected FragmentMessenger messenger;
    /**
     * The flow's messenger under the names the pages use.
     */
    protected FragmentMessenger messageBean;
    protected FragmentMessenger loginStore;
    protected TextView titleText;
    protected TextView errorText;
    private ProgressBar progress;
    /**
     * Tracks startLoading and dismissLoading even when there is no progress bar on screen.
     */
    private boolean loading;

    /**
     * The page's presenter; null for a page with no flow logic.
     */
    protected P initPresenter() {
        // Runs in onCreateView before createView, so the presenter already exists while the
        // content view is built; BasePresenter's constructor reads getMessenger, which onAttach
        // has already set.
        return onCreatePresenter();
    }

    protected P onCreatePresenter() {
        return null;
    }

    @Override
    public LoginState getState() {
        return getNowState();
    }

    /**
     * Null by default; pages override it to name their state, which BasePresenter.switchState
     * passes as the starting state.
     */
    public LoginState getNowState() {
        return null;
    }

    /**
     * The page's content view; pages name this step in one of three ways.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Overriding any of these three methods replaces the ones below it; with none overridden
        // the page is an empty LinearLayout.
        return onCreateMainView(inflater, container);
    }

    public View onCreateMainView(LayoutInflater inflater, ViewGroup container) {
        return onCreateContentView(inflater, container);
    }

    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return new android.widget.LinearLayout(context);
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    public void initListener() {
    }

    public void setListener() {
    }

    public FragmentBgStyle getBgStyle() {
        return FragmentBgStyle.HOME_STYLE;
    }

    public boolean isBackEnabled() {
        return true;
    }

    public boolean isTitleBarEnabled() {
        return true;
    }

    /**
     * Title calls do nothing until a page assigns titleText.
     */
    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setTitleBarVisible(boolean visible) {
    }

    public void setTitleVisible(boolean visible) {
        if (titleText != null) {
            titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The server's action that opened this page, if one did.
     */
    public ActionResponse.Action getExtraParam() {
        // Read from the shared messenger, so every page of the flow sees the same action.
        return messenger.getExtraParam();
    }

    /**
     * Shows a one-button dialog, and does nothing if the page has no activity.
     */
    public void showInfoDialog(String title, String message, String buttonText, View.OnClickListener listener) {
        showDialog(getActivity(), title, message, new DialogAction(buttonText, listener), null, null);
    }

    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        context = ctx;
        Bundle args = getArguments();
        // A missing bundle or key falls back to a fresh messenger, so messenger is never null
        // after attach.
        messenger = args == null ? null : (FragmentMessenger) args.getSerializable(KEY_MESSENGER);
        if (messenger == null) {
            messenger = new FragmentMessenger();
        }
        // The three names alias one object; scene is read once here, so a later change of scene on
        // the messenger does not update this field.
        messageBean = loginStore = messenger;
        scene = messenger.getScene();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        presenter = initPresenter();
        View view = createView(inflater, container);
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        // A root that is not a ViewGroup gets no progress bar on screen, though the loading flag
        // still changes.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(progress);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are filled and listeners set before the presenter's onInit and start, so the
        // presenter can rely on them; a page without a presenter only gets the hooks.
        onPageReady();
        if (presenter != null) {
            presenter.onInit();
            presenter.start();
        }
    }

    /**
     * Views are bound; fill them and set listeners.
     */
    protected void onPageReady() {
        // The five hooks run in this order and are all empty here, so a page can override
        // whichever names it uses.
        initView();
        initViews();
        initData();
        initListener();
        setListener();
    }

    @Override
    public FragmentMessenger getMessenger() {
        return messenger;
    }

    @Override
    public AbsLoginBaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        // Null when the host is some other activity; finishWithResult then just sets the result
        // and finishes it.
        return activity instanceof AbsLoginBaseActivity ? (AbsLoginBaseActivity) activity : null;
    }

    @Override
    public boolean isAttached() {
        return isAdded();
    }

    @Override
    public void showError(CharSequence message) {
        if (errorText != null) {
            errorText.setText(message);
            // A null message hides the error line; when there is no error line, a null message
            // shows nothing at all.
            errorText.setVisibility(message == null ? View.GONE : View.VISIBLE);
        } else if (message != null && context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showError(String message) {
        showError((CharSequence) message);
    }

    @Override
    public void showError(int resId) {
        // Resolving the string through context needs the page to be attached.
        showError(context.getString(resId));
    }

    @Override
    public void setError(String error) {
        showError(error);
    }

    @Override
    public void setHintResId(int resId) {
        showError(resId);
    }

    /**
     * A positive id is a new title; -1 ends the flow done, 0 goes back a page.
     */
    @Override
    public void setTitleResId(int resId) {
        // Worked cases: setTitleResId(-1) ends the flow as finishWithResult(-1) does,
        // setTitleResId(0) pops one page, and any other id sets the title when a title view
        // exists.
        if (resId == -1) {
            finishWithResult(-1);
        } else if (resId == 0) {
            goBack();
        } else if (titleText != null) {
            titleText.setText(resId);
        }
    }

    public void goBack() {
        // popBackStackImmediate returns false when nothing is on the back stack, as on the first
        // page, so the activity finishes instead.
        if (isAdded() && !getParentFragmentManager().popBackStackImmediate()) {
            requireActivity().finish();
        }
    }

    @Override
    public void showToast(String text) {
        // Null text or a missing context shows no toast.
        if (text != null && context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(int resId) {
        showToast(context.getString(resId));
    }

    @Override
    public void showToastRes(int resId) {
        showToast(resId);
    }

    @Override
    public void showToastText(String toastText) {
        showToast(toastText);
    }

    @Override
    public void showLoading(String text) {
        // Every loading form ignores its text or id and only shows the spinner.
        startLoading();
    }

    @Override
    public void showLoading(int resId) {
        startLoading();
    }

    @Override
    public void showLoading(CharSequence text) {
        startLoading();
    }

    @Override
    public void showLoading() {
        startLoading();
    }

    @Override
    public void showProgress() {
        startLoading();
    }

    @Override
    public void startLoading() {
        // The flag is set even before the progress bar exists, so isLoading reports a pending
        // request from the start.
        loading = true;
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissLoading() {
        loading = false;
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setButtonEnabled(boolean enable) {
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        // Writes to the shared messenger, so the presenter and later pages read this cell.
        messenger.setCell(phoneNumber);
    }

    @Override
    public void setEmail(String email) {
        messenger.setEmail(email);
    }

    @Override
    public void clearInput() {
    }

    /**
     * -1 ends a sign-in flow signed in; an account page (or another result) just closes.
     */
    @Override
    public void finishWithResult(int resultCode) {
        AbsLoginBaseActivity activity = getBaseActivity();
        // Three conditions end the flow signed in: result -1, a flow started at a sign-in state,
        // and a ticket in LoginSession. After handleLoginResponse saves a ticket, -1 calls
        // onLoginSuccess; with no ticket it only sets -1 and finishes, and onDestroy then reports
        // a cancel.
        if (activity != null && resultCode == -1 && activity.isLoginFlow()
                && com.didi.unifylogin.session.LoginSession.getInstance().getTicket() != null) {
            activity.onLoginSuccess();
        } else if (getActivity() != null) {
            // In every other case the given result code is set and the activity finishes; with no
            // activity nothing happens.
            getActivity().setResult(resultCode);
            getActivity().finish();
        }
    }

    @Override
    public void showAlert(String title, String message, View.OnClickListener listener) {
        showDialog(getActivity(), title, message, new DialogAction(null, listener), null, null);
    }

    @Override
    public void showAlertWithButton(String message, String cancelBtnMsg, String confirmBtnMsg, View.OnClickListener listener) {
        showDialog(getActivity(), message, cancelBtnMsg, new DialogAction(confirmBtnMsg, listener), null, null);
    }

    @Override
    public void showTwoButtonDialog(String message, String cancelBtnMsg, String confirmBtnMsg, String toastText,
                                    View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        showDialog(getActivity(), message, cancelBtnMsg, new DialogAction(confirmBtnMsg, confirmListener),
                new DialogAction(toastText, cancelListener), null);
    }

    @Override
    public void showPageState(boolean show, String desc, String ctaText, String promptId) {
        showError(show ? null : desc);
    }

    @Override
    public void showDialog(FragmentActivity activity, final String title, final String tip, final DialogAction primary,
                           final DialogAction secondary, final DialogAction tertiary) {
        // No activity means no dialog and no callback.
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(tip);
        if (primary != null) {
            // A primary action with null text gets an "OK" button.
            builder.setPositiveButton(primary.text == null ? "OK" : primary.text, (d, w) -> click(primary));
        }
        if (secondary != null) {
            builder.setNegativeButton(secondary.text, (d, w) -> click(secondary));
        }
        if (tertiary != null) {
            builder.setNeutralButton(tertiary.text, (d, w) -> click(tertiary));
        }
        builder.show();
    }

    private void click(DialogAction action) {
        if (action.listener != null) {
            // The listener receives the page's root view, which is null once that view is gone.
            action.listener.onClick(getView());
        }
    }

    @Override
    public void hideKeyboard() {
        // The root view's window token picks the window whose keyboard is hidden; without a view
        // nothing happens.
        View view = getView();
        if (view != null && context != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
