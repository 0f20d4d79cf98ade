/*
 * Drives an account-deletion page: start() immediately requests deletion details for the session
 * ticket and the cell in the shared data, then fills the view from the reply. Errno 41000 shows a
 * warning and a list of prompt items, taken from the response first, then from LoginConfig, then
 * from built-in strings. Errno 41006 shows the server's failure items with an acknowledge button.
 * The contents and failTextsShown fields hold what was last shown, and showPreviousStep reads
 * failTextsShown to choose between resetting the title and leaving the page. Moving forward goes
 * to the code-entry state.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.StringUtils;
import com.didi.unifylogin.base.core.LoginConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.DeleteAccountParam;
import com.didi.unifylogin.base.net.pojo.response.DeleteAccountResponse;
import com.didi.unifylogin.base.net.pojo.response.DeleteAccountResponse.DeleteContent;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.presenter.contract.LoginFlowView;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.phone.PhoneFormatUtils;
import com.didi.unifylogin.view.contract.DeleteAccountView;
import com.didichuxing.foundation.rpc.callback.RpcCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeleteAccountPresenter2 extends BasePresenter<DeleteAccountView> implements LoginFlowView {
    /**
     * Items currently on screen. Replaced on every 41000 reply, and on 41006 only when the server
     * sends failure items.
     */
    List<DeleteAccountResponse.DeleteContent> contents;
    /**
     * True only while the 41006 failure items are displayed. Reset to false by a 41000 reply and
     * read by showPreviousStep.
     */
    boolean failTextsShown;

    public DeleteAccountPresenter2(@NonNull DeleteAccountView view, @NonNull Context ctx) {
        super(view, ctx);
    }

    @Override
    public void start() {
        super.start();
        // The request goes out as soon as the page starts, with no user action needed.
        requestDeleteAccount();
    }

    private void requestDeleteAccount() {
        view.showToastText(null);
        DeleteAccountParam param = new DeleteAccountParam(context, getChannel()).setTicket(LoginSession.getInstance().getTicket()).setCell(data.getCell());
        LoginModel.getInstance(context).request(param, new RpcCallback<DeleteAccountResponse>() {
            @Override
            public void onSuccess(DeleteAccountResponse response) {
                view.dismissLoading();
                if (response == null) {
                    view.setHintResId(R.string.login_unify_net_error);
                    return;
                }
                // Subtitle precedence: a non-empty server subtitle wins, otherwise the local
                // template is filled with the masked cell, and if both are empty the subtitle is
                // left as it was.
                if (!StringUtils.isEmpty(response.getSubTitle())) {
                    view.setSubtitle(response.getSubTitle());
                } else if (!StringUtils.isEmpty(data.getCell())) {
                    view.setSubtitle(context.getString(R.string.login_unify_str_cancel_account_sub_title, PhoneFormatUtils.maskPhone(data.getCell())));
                }
                switch (response.errno) {
                    case 41000:
                        // Cleared here so that Back on the prompt list leaves the page instead of
                        // only resetting the title.
                        failTextsShown = false;
                        if (!StringUtils.isEmpty(response.getSubPromptTitle())){
                            view.showWarning(false, response.getSubPromptTitle());
                        } else {
                            view.showWarning(false, context.getString(R.string.login_unify_str_cancel_account_warning));
                        }

                        // Fallback chain: response items, then configured texts, then built-in
                        // defaults. Only null moves on to the next source, so an empty list from
                        // the server is shown as is.
                        contents = response.getDeleteAccountPromptTexts();
                        if (contents == null) {
                            contents = serverPromptTexts();
                        }
                        if (contents == null) {
                            contents = defaultPromptTexts();
                        }
                        view.showDeleteContents(contents);
                        break;
                    case 41006:
                        // Without failure items the page only shows the network hint and resets
                        // the title, and failTextsShown keeps its previous value.
                        if (response.getDeleteAccountFailTexts() != null) {
                            contents = response.getDeleteAccountFailTexts();
                            view.showDeleteContents(contents);
                            if (!StringUtils.isEmpty(response.getSubPromptTitle())){
                                view.showWarning(true, response.getSubPromptTitle());
                            } else {
                                view.showWarning(true, context.getString(R.string.login_unify_str_cancel_account_error_warning));
                            }
                            view.showKnowButton(context.getString(R.string.login_unify_str_know_btn));
                            failTextsShown = true;
                        } else {
                            view.setTitleResId(0);
                            view.setHintResId(R.string.login_unify_net_error);
                        }
                        break;
                    default:
                        view.showError(StringUtils.isEmpty(response.error) ? context.getString(R.string.login_unify_net_error) : response.error);
                        view.setTitleResId(0);
                        break;
                }
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissLoading();
                view.setHintResId(R.string.login_unify_net_error);
                view.setTitleResId(0);
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds the local fallback from five string resources. addContent drops any that resolve to
     * empty text, so the list can hold fewer than five items.
     */
    public List<DeleteContent> defaultPromptTexts() {
        ArrayList<DeleteContent> list = new ArrayList<>();
        addContent(list, context.getString(R.string.login_unify_str_cancel_account_warning_des1));
        addContent(list, context.getString(R.string.login_unify_str_cancel_account_warning_des2));
        addContent(list, context.getString(R.string.login_unify_str_cancel_account_warning_des3));
        addContent(list, context.getString(R.string.login_unify_str_cancel_account_warning_des4));
        addContent(list, context.getString(R.string.login_unify_str_cancel_account_warning_des5));
        return list;
    }

    /**
     * Converts configured prompt strings into items. Returns null, not an empty list, when the
     * config has none, so the caller falls through to defaultPromptTexts. A config list made only
     * of empty strings yields an empty, non-null list, which is then shown.
     */
    public List<DeleteContent> serverPromptTexts() {
        List<String> list = LoginConfig.getPromptTexts();
        if (list != null && list.size() > 0) {
            ArrayList<DeleteContent> result = new ArrayList<>();
            for (String text : list) {
                addContent(result, text);
            }
            return result;
        }
        return null;
    }

    /**
     * Skips empty text so no blank rows appear; each kept string becomes an item's tag.
     */
    private void addContent(List<DeleteContent> list, String text) {
        if (!StringUtils.isEmpty(text)) {
            list.add(new DeleteContent().setTag(text));
        }
    }

    @Override
    public void showNextStep() {
        // Goes to the code-entry state, the same target SetCellPresenter uses for errno 41000.
        goToState(LoginState.STATE_CODE);
    }

    @Override
    public void showPreviousStep() {
        // While the failure items are up, Back resets the title with id 0 instead of leaving the
        // page; otherwise it navigates back.
        if (failTextsShown) {
            view.setTitleResId(0);
        } else {
            view.goBack();
        }
    }
}
