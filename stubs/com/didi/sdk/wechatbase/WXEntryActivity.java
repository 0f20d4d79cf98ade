// Stand-in for the SDK's WeChat entry screen (com.didi.sdk.wechatbase, not served): WeChat opens the
// app's wxapi.WXEntryActivity (declared in the manifest as an alias of this one); the intent is read
// through the served SDK's IWXAPI. A request from WeChat (a message opened in the app) goes to the
// app's WXEventListener services found through DRouter; an answer to something the app sent goes to
// the listener its sender set in WXCallbackHolder. The screen closes when they are done.
package com.didi.sdk.wechatbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.didi.drouter.api.DRouter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, null, false);
        }
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        for (WXEventListener listener : DRouter.build(WXEventListener.class).getAllService()) {
            listener.onReq(req, this);
        }
        if (!isFinishing()) finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WXEventListener listener = WXCallbackHolder.getEventListener();
        if (listener != null) {
            listener.onResp(resp, this);
        }
        if (!isFinishing()) finish();
    }
}
