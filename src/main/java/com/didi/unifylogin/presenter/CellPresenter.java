/*
 * Presenter for the set-cell page. openCertification opens the messenger's web URL in a web view
 * with the session token, a two-letter language and the cell, ignoring repeated taps within 500
 * ms. checkIdentityStatus sends the old and new cell with the new code and ticket, then saves the
 * new cell and finishes with -1, moves to the code step, or stops loading, depending on errno.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.core.ServiceLocator;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.NetConfig2;
import com.didi.unifylogin.base.net.pojo.entity.PromptPageData;
import com.didi.unifylogin.base.net.pojo.request.SetCellParam;
import com.didi.unifylogin.base.net.pojo.response.SetCellResponse;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.presenter.contract.PromptView;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.WebViewLauncher;
import com.didi.unifylogin.utils.callback.BaseResponseCallback;
import com.didi.unifylogin.view.contract.SetCellView;

public class CellPresenter extends BasePresenter<SetCellView> implements PromptView {

    /**
     * Time of the last accepted tap; starts at 0, so the first tap always passes the 500 ms check.
     */
    private long lastClickTime;

    public CellPresenter(@NonNull SetCellView short_safe_view, @NonNull Context context) {
        super(short_safe_view, context);
    }

    @Override
    public void openCertification() {
        String url = messenger.getWebUrl();
        // With no URL there is nothing to open, so a network error is shown and the attempt is
        // logged.
        if (TextUtils.isEmpty(url)) {
            view.showError(R.string.login_unify_net_error);
            EventTracker.log(tag + "openCertification() url is empty");
            return;
        }

        // ignore repeated clicks within 500 ms
        if (System.currentTimeMillis() - lastClickTime < 500)
            return;

        // Only accepted taps update the time: taps at 1000 and 1300 ms give 300 < 500, so the
        // second is ignored; a tap at 1600 is 600 ms after 1000 and proceeds.
        lastClickTime = System.currentTimeMillis();

        NetConfig2 configure = ServiceLocator.getConfig();
        // "zh" applies only when no config exists; a null or empty language from the config is
        // passed on as is.
        String lang = "zh";
        if (configure != null) {
            lang = configure.getLanguage();
            if (!TextUtils.isEmpty(lang) && lang.length() > 2) {
                // Keeps the first two characters, so "en-US" becomes "en"; values of two
                // characters or fewer are kept whole.
                lang = lang.substring(0, 2);
            }
        }
        WebViewLauncher.launch(view.getBaseActivity(), url, LoginSession.getInstance().token, lang, messenger.getCell());
    }

    @Override
    public PromptPageData getPromptPageData() {
        return messenger.getPromptPageData();
    }

    @Override
    public void checkIdentityStatus() {
        view.showLoading(null);

        // Identity check is sent with setCheckChangeable(false), carrying the current cell plus
        // the new cell, code and code type from the messenger.
        SetCellParam param = new SetCellParam(context, getCurrentSceneNum()).
                setCheckChangeable(false).
                setCell(messenger.getCell()).
                setNewCell(messenger.getNewCell()).
                setNewCode(messenger.getNewCode()).
                setNewCodeType(messenger.getNewCodeType()).
                setTicket(LoginSession.getInstance().getTicket());

        LoginModel.getInstance(context).setCell(param,
                new BaseResponseCallback<SetCellResponse>(view) {
                    @Override
                    protected boolean checkResponse(SetCellResponse response) {
                        // Loading is dismissed before errno is read, so every branch below starts
                        // with it hidden.
                        view.dismissLoading();

                        switch (response.errno) {
                            case 0: {
                                // Success stores the new cell in the session before the page
                                // closes.
                                LoginSession.getInstance().saveCell(messenger.getNewCell());
                                view.finishWithResult(-1);
                                return true;
                            }
                            case 41000: {
                                // 41000 moves to the code step instead of finishing.
                                navigateTo(LoginState.STATE_CODE);
                                return true;
                            }
                            case 41033: {
                                // 41033 is reported as handled with no further action beyond the
                                // dismissed loading.
                                return true;
                            }
                            default: {
                                // Any other errno returns false, reporting the response as not
                                // handled here.
                                return false;
                            }
                        }
                    }
                });
    }

    @Override
    public void next() {
    }
}
