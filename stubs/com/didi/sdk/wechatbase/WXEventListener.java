// Stand-in for the SDK's WeChat callback bridge (com.didi.sdk.wechatbase, not served): the listener the WeChat entry activity hands requests and answers to.
package com.didi.sdk.wechatbase;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface WXEventListener {

    void onReq(BaseReq req, Activity activity);

    void onResp(BaseResp resp, Activity activity);
}
