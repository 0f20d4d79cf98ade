/*
 * Ends the local login session. When a user is logged in, signOut sends a sign-off request
 * carrying the current ticket and a reason, records tracking events, clears the session and tells
 * each registered logout listener. kickOff is signOut with a fixed reason.
 */
package com.didi.unifylogin.action;

import android.content.Context;

import com.didi.unifylogin.api.LoginSwitch;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.SignOffParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.listener.LoginListenerHub;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.EventTracker2;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class SignOutManager {

    public void kickOff(final Context context){

        signOut(context, "kickOffbyOther");
    }

    public void signOut(final Context context, final String reason){
        // Calls made while logged out do nothing: no request, no events and no listener calls.
        if (!LoginSwitch.getState().isLoggedIn()) {
            return;
        }

        // The ticket is read here, before the session is cleared below, so the request carries the
        // value that was still valid.
        SignOffParam param = new SignOffParam(context, LoginScene.SCENE_LOGINOUT.getSceneNum())
                .setTicket(LoginSession.getInstance().getTicket())
                .setSignOutReason(reason);
        // The server result is ignored: both callbacks are empty, and the session is cleared right
        // after sending, whatever the request later returns.
        LoginModel.getNet(context).signOff(param, new RpcService.Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
            }

            @Override
            public void onFailure(IOException e) {
            }
        });
        EventTracker2 event2=new EventTracker2("pub_pas_login_log_out_sw");
        event2.send();

        //清空session
        LoginSession.getInstance().clear();

        // Logout listeners hear that the session is gone.
        for (LoginListeners.LogoutListener listener:LoginListenerHub.getLogoutListeners()){
            listener.onSuccess();
        }

        EventTracker.track("loginOut");
    }
}
