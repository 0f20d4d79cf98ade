/*
 * Handles the second step of changing a phone number: it sends the current cell, the new cell and
 * the code typed for it to the server, then acts on the response errno. Depending on the errno it
 * saves the new cell, switches login state, shows a confirm dialog, opens a web page or dispatches
 * a login event. It shares the session id, the new cell, the code and the code type with the base
 * presenter through the model. onSubmit starts a fresh attempt with the change check on, and
 * confirming the dialog resends the request with that check off.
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
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.listener.LoginListenerHub;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.listener.event.LoginEvent;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.WebViewLauncher;
import com.didi.unifylogin.utils.callback.BaseResponseCallback;
import com.didi.unifylogin.utils.option.OptionItem;
import com.didi.unifylogin.view.contract.ChangeCellView;

import java.util.ArrayList;
import java.util.List;

public class ChangeCellPresenter extends ChangeCellBasePresenter {

    public ChangeCellPresenter(@NonNull ChangeCellView view,
                               @NonNull Context context) {
        super(view, context);
    }

    @Override
    public void onSubmit() {
        // Clears any session id kept from an earlier 41030 response, because submitChange copies
        // model.getSessionId() into the request.
        model.setSessionId(null);
        submitChange(false, true);
    }

    @Override
    public void submitChange(final boolean realNameAuth, final boolean checkChangeable) {
        view.showToastText(null);
        // The typed code is stored in the model first, because the request below reads it back
        // through model.getNewCode().
        model.setNewCode(view.getCode());
        // The request carries both the current cell and the new cell, and it always asks for the
        // snatchable check.
        SetCellParam param = new SetCellParam(context, getCommonParams())
                .setCheckChangeable(checkChangeable)
                .setCheckSnatchable(true)
                .setCell(model.getCell())
                .setNewCell(model.getNewCell())
                .setNewCode(model.getNewCode())
                .setNewCodeType(model.getNewCodeType())
                .setSessionId(model.getSessionId())
                .setTicket(LoginSession.getInstance().getTicket());
        LoginModel.getInstance(context).request(param, new BaseResponseCallback<SetCellResponse>(view) {
            @Override
            protected boolean checkResponse(SetCellResponse response) {
                // Loading is dismissed before the switch, so every errno, including the default
                // one, ends it.
                view.dismissLoading();
                // The real-name result event is tracked only when the caller passes realNameAuth
                // as true.
                if (realNameAuth) {
                    new EventTracker2("tone_p_x_real_name_auth_result_sw")
                            .put("errno", response.errno)
                            .track();
                }
                new EventTracker2("pub_phoechange_new_sms_result_sw")
                        .put("errno", response.errno)
                        .track();
                // Every listed errno returns true; only the default branch returns false to
                // BaseResponseCallback.
                switch (response.errno) {
                    case 0:
                        // On success the session's stored cell becomes the new number before the
                        // view is told.
                        LoginSession.getInstance().saveCell(model.getNewCell());
                        view.setTitleResId(-1);
                        return true;
                    case 41000:
                        switchState(LoginState.STATE_CODE);
                        return true;
                    case 41017:
                        // The response text is preferred; for example, an empty text with error
                        // set shows the error in the dialog.
                        showConfirmDialog(TextUtils.isEmpty(response.text) ? response.error : response.text);
                        return true;
                    case 41018:
                        model.setPromptPageData(response.prompt);
                        switchState(LoginState.STATE_CONFIRM_SNATCH);
                        return true;
                    case 41030:
                        // The session id is kept in the model so that a later submitChange sends
                        // it, unless onSubmit clears it first.
                        model.setSessionId(response.sessionId);
                        dispatchLoginSuccess(response.sessionId, response.accessToken);
                        return true;
                    case 41023:
                        model.setPromptPageData(response.prompt);
                        switchState(LoginState.STATE_SETCELL_ERROR);
                        return true;
                    case 41033:
                        // The URL is read from response.prompt, so this branch needs a non-null
                        // prompt.
                        model.setWebUrl(response.prompt.getUrl());
                        model.setPromptPageData(response.prompt);
                        switchState(LoginState.STATE_PRE_CERTIFICATION);
                        return true;
                    case 41003:
                        // The web page opens with the current cell only outside the real-name
                        // flow; when realNameAuth is true nothing is done, but the branch still
                        // returns true.
                        if (!realNameAuth) {
                            WebViewLauncher.launch(view.getActivity(), model.getCell());
                            new EventTracker2("tone_p_x_real_name_auth_sw").track();
                        }
                        return true;
                    default:
                        view.showCodeError();
                        return false;
                }
            }
        });
    }

    /**
     * Wraps the session id and access token in a LoginEvent with code 400001 and dispatches it
     * with an empty callback.
     */
    public void dispatchLoginSuccess(String sessionId, String accessToken) {
        LoginEvent event = new LoginEvent();
        event.setSessionId(sessionId);
        event.setAccessToken(accessToken);
        event.eventCode = 400001;
        LoginListenerHub.getInstance().dispatch(event, new LoginListeners.LoginCallback() {
        });
    }

    /**
     * Confirming resends the same change with checkChangeable false, and cancelling clears the
     * typed code. Both buttons and the dialog's display are tracked.
     */
    public void showConfirmDialog(String text) {
        view.showTwoButtonDialog(context.getString(R.string.login_unify_confirm_set_phone),
                text,
                context.getString(R.string.login_unify_dialog_change_btn),
                context.getString(R.string.login_unify_str_cancel_btn), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submitChange(false, false);
                        new EventTracker2("pub_change_phone_number_popconfirmok_ck").track();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The qualified name is needed because the onClick parameter named view
                        // hides the presenter's view field.
                        ChangeCellPresenter.this.view.clearCode();
                        new EventTracker2("pub_change_phone_number_popconfirmcancel_ck").track();
                    }
                });
        new EventTracker2("pub_change_phone_number_popconfirm_sw").track();
    }

    @Override
    public List<OptionItem> getOptionItems() {
        // The list is built once; whether to add the voice option (id 1) is decided by voice
        // support on the first call only.
        if (optionItems == null) {
            optionItems = new ArrayList<>();
            if (model.isVoiceSupport()) {
                optionItems.add(new OptionItem(1, context.getString(R.string.login_unify_choice_voice)));
            }
        }
        return optionItems;
    }

    @Override
    public String getCellValue() {
        return model.getNewCell();
    }

    @Override
    public int getCodeType() {
        return model.getNewCodeType();
    }

    @Override
    public void setCodeType(int type) {
        model.setNewCodeType(type);
    }
}
