/*
 * Presenter for a page where the user types a code sent to a cell. start() sends the code right
 * away, and resendCode() sends it again through the same request. The cell and code type come from
 * the shared messenger, so setCodeType changes what the next send asks for. Submitting runs
 * onSubmit, then submitCode, then verifyCode, and the option lists are created the first time they
 * are asked for.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.CodeMtParam;
import com.didi.unifylogin.base.net.pojo.response.CodeMtResponse;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.utils.ChoiceHelper;
import com.didi.unifylogin.utils.option.OptionItem;
import com.didi.unifylogin.view.contract.ChangeCellView;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of a page where a code sent to a cell is typed: the code is sent when the page
 * starts and again on resend; submitting hands the typed code to the subclass's request.
 */
public class ChangeCellBasePresenter extends BasePresenter<ChangeCellView> {

    public ChangeCellBasePresenter(@NonNull ChangeCellView view, @NonNull Context context) {
        super(view, context);
    }

    @Override
    public void start() {
        sendCode();
    }

    /**
     * Asks the passport to send a code to the page's cell.
     */
    public void sendCode() {
        // The request carries the current scene number, the messenger's cell and the messenger's
        // code type.
        CodeMtParam param = new CodeMtParam(context, getCurrentSceneNum())
                .setCell(getCellValue())
                .setCodeType(getCodeType());
        LoginModel.getNet(context).getCodeMt(param, new RpcService.Callback<CodeMtResponse>() {
            @Override
            public void onSuccess(CodeMtResponse response) {
                // Only failures reach the view: a null response or a transport failure shows the
                // generic network error, a nonzero errno shows the server's error text, and errno
                // 0 changes nothing on screen.
                if (response == null) {
                    view.showError(R.string.login_unify_net_error);
                } else if (response.errno != 0) {
                    view.showError(response.error);
                }
            }

            @Override
            public void onFailure(IOException e) {
                view.showError(R.string.login_unify_net_error);
            }
        });
    }

    /**
     * Sends the same request as the first send; nothing here limits how often it runs.
     */
    public void resendCode() {
        sendCode();
    }

    public void onSubmit() {
        submitCode();
    }

    public void submitCode() {
        verifyCode();
    }

    /**
     * Has an empty body, so submitting through this class sends no request.
     */
    public void verifyCode() {
    }

    /**
     * Has an empty body; neither flag is read in this class.
     */
    public void submitChange(boolean realNameAuth, boolean checkChangeable) {
    }

    public void goBack() {
        view.goBack();
    }

    public void openCertification2() {
    }

    public String getCellValue() {
        return messenger.getCell();
    }

    public int getCodeType() {
        return messenger.getCodeType();
    }

    /**
     * Writes to the messenger, so getCodeType() and the next sendCode() both see the new type.
     */
    public void setCodeType(int type) {
        messenger.setCodeType(type);
    }

    /**
     * Same value as getCodeType().
     */
    public int getVerifyCodeType() {
        return getCodeType();
    }

    public List<OptionItem> getOptionItems() {
        // Created on the first call, and the same list is returned afterwards, so items that
        // callers add persist.
        if (optionItems == null) {
            optionItems = new ArrayList<>();
        }
        return optionItems;
    }

    public List<ChoiceHelper.OptionItem> getChoiceList() {
        // Also created on first use; repeated calls return the same list.
        if (choiceList == null) {
            choiceList = new ArrayList<>();
        }
        return choiceList;
    }
}
