/*
 * Checks the current session ticket with the server and reports the result through a
 * LoginCallback.
 */
package com.didi.unifylogin.action;

import android.content.Context;
import android.text.TextUtils;

import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.session.LoginSession;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TicketChecker implements TicketCheck{


    @Override
    public void checkTicket(final Context context,final LoginListeners.LoginCallback callback) {

        // A null or empty ticket fails at once with a fixed message, and no request is sent.
        if (TextUtils.isEmpty(LoginSession.getInstance().getTicket())){
            callback.onFail("user is not logged");
            return;
        }
        Map<String,String> param=new HashMap<>();
        param.put("ticket", LoginSession.getInstance().getTicket());

        LoginModel.getNet(context).validateTicket(param, new RpcService.Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (callback==null){
                    return;
                }
                if (response==null){
                    callback.onFail("response is null");
                    return;
                }
                 // Only errno 0 counts as valid; any other value passes the server's error text to
                 // onFail. Example: errno 0 calls onSuccess, while errno 1 calls
                 // onFail(response.error).
                 if (response.errno!=0){
                    callback.onFail(response.error);
                 }else {
                    callback.onSuccess();
                 }
            }

            @Override
            public void onFailure(IOException e) {
                // Network failures reach onFail as the exception's toString text.
                callback.onFail(e.toString());
            }
        });

    }
}
