/*
 * Drives a prompt page built from an action's JSON config. getPromptPageData turns the config into
 * a title and a list of tagged messages, and it also stores the certification URL.
 * openCertification then launches a web view at that URL with the session ticket, a two-letter
 * language and the phone number. It must therefore run after getPromptPageData, or it only shows a
 * network-error toast. checkIdentityStatus asks the server for the identity status and advances
 * the flow when the status is 0.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.api.LoginBaseApi;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.NetConfig2;
import com.didi.unifylogin.base.net.pojo.entity.PromptContent;
import com.didi.unifylogin.base.net.pojo.entity.PromptPageData;
import com.didi.unifylogin.base.net.pojo.request.SimpleParam;
import com.didi.unifylogin.base.net.pojo.response.ActionResponse;
import com.didi.unifylogin.base.net.pojo.response.IdentityStatusResponse;
import com.didi.unifylogin.base.presenter.BaseAccountPresenter;
import com.didi.unifylogin.base.view.contract.LoginPageView;
import com.didi.unifylogin.presenter.contract.PromptView;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.WebViewLauncher;
import com.didi.unifylogin.utils.callback.BaseResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The presenter of the Prompt Page
 *
 */
public class PromptPagePresenter extends BaseAccountPresenter<LoginPageView>
        implements PromptView {

    /**
     * Set only by getPromptPageData from the config's "url" key; it stays null until that method
     * runs.
     */
    private String certificationUrl;
    private ActionResponse.Action action;

    /**
     * Time of the last accepted openCertification click, in milliseconds; it starts at 0, so the
     * first click passes the 500 ms check.
     */
    private long lastClickTime;

    public PromptPagePresenter(@NonNull LoginPageView view, @NonNull Context context,
                               ActionResponse.Action action) {
        super(view, context);
        this.action = action;
    }

    @Override
    public void openCertification() {
        // This check comes before the click throttle, so taps with no URL never update
        // lastClickTime.
        if (TextUtils.isEmpty(certificationUrl)) {
            view.showToast(R.string.login_unify_net_error);
            EventTracker.log(tag + "openCertification() url is empty");
            return;
        }
        // ignore repeated clicks within 500 ms
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        NetConfig2 config = LoginBaseApi.getConfig();
        // "zh" is used only when no config is set; a null or empty language from the config is
        // passed on as it is.
        String language = "zh";
        if (config != null) {
            language = config.getLanguage();
            // Keeps the first two characters, so "en_US" becomes "en", while "en" stays unchanged.
            if (!TextUtils.isEmpty(language) && language.length() > 2) {
                language = language.substring(0, 2);
            }
        }
        WebViewLauncher.launch(view.getActivity(), certificationUrl, LoginSession.getInstance().ticket,
                language, loginInfo.getCell());
    }

    @Override
    public void checkIdentityStatus() {
        view.setError(null);

        SimpleParam param = new SimpleParam(context, getCommonParams())
                .setTicket(LoginSession.getInstance().ticket);

        LoginModel.getInstance(context).getIdentityStatus(param, new BaseResponseCallback<IdentityStatusResponse>(view) {
            @Override
            protected boolean checkResponse(IdentityStatusResponse identityStatusResponse) {
                // A non-zero errno returns false to the base callback. With errno 0, only status 0
                // moves to the next step; any other status leaves the page as it is.
                if (identityStatusResponse.errno == 0) {
                    if (identityStatusResponse.status == 0) {
                        goToNextStep();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public PromptPageData getPromptPageData() {
        if (action == null) {
            return null;
        }
        JSONObject configJson = action.config;
        if (configJson == null) {
            return null;
        }
        EventTracker.log(tag + "getPromptPageData - configJson:" + configJson);
        // optString yields an empty string when the key is missing, and openCertification treats
        // that the same as no URL.
        certificationUrl = configJson.optString("url");

        PromptPageData pageData = new PromptPageData();
        pageData.setTitle(configJson.optString("title"));
        JSONArray contentArray = configJson.optJSONArray("content");

        List<PromptContent> contents = new ArrayList<>();
        if (contentArray != null) {
            for (int i = 0; i < contentArray.length(); i++) {
                JSONObject contentJson = contentArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped. A missing "tag" or "msg" becomes
                // an empty string, and a missing content array leaves the list empty.
                if (contentJson == null) {
                    continue;
                }
                PromptContent promptContent = new PromptContent()
                        .setTag(contentJson.optString("tag"))
                        .setMsg(contentJson.optString("msg"));
                contents.add(promptContent);
            }
        }
        pageData.setContents(contents);
        return pageData;
    }

}
