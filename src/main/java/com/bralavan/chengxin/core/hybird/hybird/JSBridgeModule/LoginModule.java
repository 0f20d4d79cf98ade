/*
 * Starts the app's login flow for a web page and reports the outcome through the page's callback.
 * A result listener is registered before the flow starts. On success or cancel, the listener
 * builds a JSON reply holding a numeric result code, a success flag, and the user's phone and
 * token as stored at that moment.
 */
package com.bralavan.chengxin.core.hybird.hybird.JSBridgeModule;

import android.app.Activity;
import android.util.Log;

import com.didi.onehybrid.b.ExportedMethod;
import com.didi.onehybrid.container.BridgeContext;
import com.didi.onehybrid.bridge.CallbackFunction;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.api.UserInfoFacade;
import com.didi.unifylogin.listener.LoginListeners;
import com.bralavan.chengxin.core.hybird.utils.ModuleName;

import org.json.JSONException;
import org.json.JSONObject;

@ModuleName("LoginModule")
public class LoginModule extends AbstractHybridModule {

    public LoginModule(BridgeContext webContainer) {
        super(webContainer);
    }

    @ExportedMethod(names = "login")
    public void requestLogin(JSONObject jsonObject, final CallbackFunction callbackFunction) {
        Log.d("requestLogin", "H5 LoginModule 验票失败，要求重新登录");
        // The listener is added before startLogin, so it is in place before the flow can produce a
        // result.
        OneLoginFacade.getFunctions().addLoginListener(new LoginListeners.LoginResultListener() {
            @Override
            public void onSuccess(Activity activity, String s) {
                sendResult(true);
            }

            @Override
            public void onCancel() {
                sendResult(false);
            }

            private void sendResult(boolean success) {
                JSONObject jsonObject = new JSONObject();
                JSONObject userInfo = new JSONObject();
                try {
                    userInfo.put("phone", UserInfoFacade.getUserInfo().getPhone());
                    userInfo.put("token", UserInfoFacade.getUserInfo().getToken());
                    userInfo.put("ticket", UserInfoFacade.getUserInfo().getToken());

                    // login_result 0 pairs with success true and 1 with false. A cancelled login
                    // still carries whatever user info is currently stored.
                    if (success) {
                        jsonObject.put("login_result", 0);
                        jsonObject.put("success", true);

                    } else {
                        jsonObject.put("login_result", 1);
                        jsonObject.put("success", false);
                    }
                    jsonObject.put("userInfo", userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent even if building the JSON failed part way, so the page always gets a reply,
                // possibly with keys missing.
                callbackFunction.onCallBack(jsonObject);
            }
        });
        OneLoginFacade.getAction().startLogin(getActivity());
    }


}
