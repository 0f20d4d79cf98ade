/*
 * Verifies the code typed for the new cell. On errno 0 it keeps the returned access token in the
 * model as the verify-code key. The request is built from the scene number alone rather than the
 * common params, and it carries no ticket. Errors show a message and clear the code, and a null
 * response or a transport failure shows the network-error hint.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginConfigHelper;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.VerifyCodeParam;
import com.didi.unifylogin.base.net.pojo.response.VerifyCodeResponse;
import com.didi.unifylogin.utils.option.OptionItem;
import com.didi.unifylogin.view.contract.ChangeCellView;
import com.didichuxing.foundation.rpc.callback.RpcCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VerifyCodePresenter extends ChangeCellBasePresenter {

    public VerifyCodePresenter(@NonNull ChangeCellView view,
                               @NonNull Context context) {
        super(view, context);
    }

    @Override
    public void onInit() {
        super.onInit();
        // A configured title replaces the default only when it is not empty.
        String title = LoginConfigHelper.of(model).getTitleText(context);
        if (!TextUtils.isEmpty(title)) {
            view.setTitle(title);
        }
    }

    @Override
    public void onSubmit() {
        sendVerifyCode();
    }

    private void sendVerifyCode() {
        // The typed code goes into the model first and is read back, so the model and the request
        // hold the same value.
        model.setNewCode(view.getCode());
        String newCellValue = model.getNewCell();
        String newCode = model.getNewCode();
        view.showToastText(null);
        // Only the scene number, the new cell and the code are sent.
        VerifyCodeParam param = new VerifyCodeParam(context, model.getSceneNum()).setCell(newCellValue)
                .setCode(newCode);
        LoginModel.getInstance(context).request(param, new RpcCallback<VerifyCodeResponse>() {
            @Override
            public void onSuccess(VerifyCodeResponse response) {
                view.dismissLoading();
                // A null body is handled like a transport failure.
                if (response == null) {
                    view.setHintResId(R.string.login_unify_net_error);
                    return;
                }
                if (0 != response.errno) {
                    view.showError(TextUtils.isEmpty(response.error) ? context.getString(R.string.login_unify_net_error) : response.error);
                    // The code is cleared so that the user types it again.
                    view.clearCode();
                } else {
                    // The access token is kept as the key for the following step.
                    model.setVerifyCOdeKey(response.access_token);
                    view.setTitleResId(-1);
                }
            }

            @Override
            public void onFailure(IOException e) {
                // Loading ends on failure too, so the view never stays in the loading state.
                view.dismissLoading();
                view.setHintResId(R.string.login_unify_net_error);
                e.printStackTrace();
            }
        });

    }

    @Override
    public List<OptionItem> getOptionItems() {
        // The list is built once, and voice support is checked only on that first call.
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
