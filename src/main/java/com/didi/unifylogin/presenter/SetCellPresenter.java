/*
 * Submits a change of the account's cell number. showOptions sends the old cell, the new cell with
 * its code and code type, the session id and the session ticket, then acts on the reply's errno.
 * Errno 0 saves the new cell in the session. Errno 41017 asks for confirmation and, if accepted,
 * resends with both flags false. Errno 41030 stores the session id and dispatches a failure event.
 * Errno 41033 stores prompt page data and moves to pre-certification, and 41000 moves to code
 * entry. The silent flag suppresses the 41003 web page and turns on a result tracking event. Any
 * other errno is left to BaseResponseCallback.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SetCellParam;
import com.didi.unifylogin.base.net.pojo.response.SetCellResponse;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.listener.LoginListenerHub;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.listener.event.LoginEvent;
import com.didi.unifylogin.presenter.contract.OptionsView;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.WebViewLauncher;
import com.didi.unifylogin.utils.callback.BaseResponseCallback;
import com.didi.unifylogin.view.PromptBaseFragment;

public class SetCellPresenter extends BasePresenter<PromptBaseFragment> implements OptionsView {


    public SetCellPresenter(@NonNull PromptBaseFragment promptBaseFragment, @NonNull Context context) {
        super(promptBaseFragment, context);
    }

    @Override
    public void showOptions(final boolean silent, boolean snatch) {
        view.showToastText(null);
        // snatch is sent as the change-check flag, while the snatch-check flag is always false
        // here.
        SetCellParam param = new SetCellParam(context, getChannel())
                .setCheckChangeable(snatch)
                .setCheckSnatchable(false)
                .setCell(data.getCell())
                .setNewCell(data.getNewCell())
                .setNewCode(data.getNewCode())
                .setNewCodeType(data.getNewCodeType())
                .setSessionId(data.getSessionId())
                .setTicket(LoginSession.getInstance().getTicket());
        LoginModel.getInstance(context).request(param, new BaseResponseCallback<SetCellResponse>(view) {
            @Override
            protected boolean checkResponse(SetCellResponse response) {
                view.dismissLoading();
                if (silent) {
                    // In silent mode every reply is tracked with its errno before the switch runs.
                    new EventTracker2("tone_p_x_real_name_auth_result_sw").addParam("errno", response.errno).track();
                }
                switch (response.errno) {
                    case 0:
                        // The new cell is saved to the session before the title is reset with id
                        // -1.
                        LoginSession.getInstance().saveCell(data.getNewCell());
                        view.setTitleResId(-1);
                        break;
                    case 41003:
                        if (!silent) {
                            WebViewLauncher.launch(view.getActivity(), data.getCell());
                            new EventTracker2("tone_p_x_real_name_auth_sw").track();
                        }
                        break;
                    case 41017:
                        // Prefers response.text and falls back to response.error when text is
                        // empty.
                        showChangeCellDialog(TextUtils.isEmpty(response.text) ? response.error : response.text);
                        break;

                    case 41030:
                        // Storing the session id in data means the next showOptions call sends it
                        // in its param.
                        data.setSessionId(response.sessionId);
                        notifyLoginFailure(response.sessionId, response.accessToken);
                        break;

                    case 41033:
                        // Both the page URL and the whole prompt object are stored in data before
                        // the state change.
                        data.setWebUrl(response.prompt.getUrl());
                        data.setPromptPageData(response.prompt);
                        goToState(LoginState.STATE_PRE_CERTIFICATION);
                        break;

                    case 41000:
                        goToState(LoginState.STATE_CODE);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public void showChangeCellDialog(String message) {
        view.showTwoButtonDialog(null, message,
                context.getString(R.string.login_unify_dialog_change_btn),
                context.getString(R.string.login_unify_str_cancel_btn),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accepting resends non-silently with snatch false, so the retry sends the
                        // change-check flag as false, and a 41003 reply to it opens the web page.
                        showOptions(false, false);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    public void notifyLoginFailure(String title, String msg) {
        // Builds an event with code 400001 and the given title and message, then dispatches it
        // through the listener hub with a result listener that overrides nothing.
        LoginEvent event = new LoginEvent();
        event.setTitle(title);
        event.setMessage(msg);
        event.code = 400001;
        LoginListenerHub.getInstance().dispatch(event, new LoginListeners.ResultListener() {
        });
    }
}
