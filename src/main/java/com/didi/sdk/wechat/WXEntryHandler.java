/*
 * Handles WeChat SDK callbacks for an entry Activity. Requests of types 3 and 4 open the home
 * screen. Responses are passed first to WXResponseDispatcher and then to the shared share-callback
 * dispatcher. The platform reported in share callbacks lives in a static field that all instances
 * share, and it defaults to WXCHAT_PLATFORM. Responses always finish the target Activity, while
 * requests finish it only for types 3 and 4.
 */
package com.didi.sdk.wechat;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.callback.ShareCallbackManager;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.sdk.log.Log2;
import com.didi.sdk.wechatbase.WXEventListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXEntryHandler implements WXEventListener {
    /**
     * setPlatform changes it; whatever value is set when onResp runs is passed to the share
     * callbacks.
     */
    private static SharePlatform platform = SharePlatform.WXCHAT_PLATFORM;

    public static void setPlatform(SharePlatform platform) {
        WXEntryHandler.platform = platform;
    }

    @Override
    public void onReq(BaseReq baseReq, Activity target) {
        Log.e("WXEntryHandler", "onReq start " + baseReq.getType());
        switch (baseReq.getType()) {
            case 3: //微信带过来的状态
                goToMainActivity(target);
                break;
            case 4: //微信带过来的状态
                goToMainActivity(target);
                break;

        }
    }

    private void goToMainActivity(Activity target) {
        // Implicit intent with the home action and default category; the entry Activity finishes
        // right after launching it.
        Intent intent = new Intent();
        intent.setAction("com.didi.home");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        target.startActivity(intent);
        target.finish();
        Log.e("WXEntryHandler", "onReq start goToMainActivity");
    }

    @Override
    public void onResp(BaseResp baseResp, Activity target) {
        Log2.getLogger("Plugin").log("微信分享回调" + baseResp.errCode + " " + baseResp.errStr);

        // The dispatcher sees every response before the share callbacks run.
        WXResponseDispatcher.getInstance().onResponse(baseResp);


        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ShareCallbackManager.getInstance().dispatcher.onSuccess(platform);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ShareCallbackManager.getInstance().dispatcher.onCancel(platform);
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                // Failure codes call onFail, then call onFailWithCode with the raw code only if
                // the listener also implements ShareErrorCallback; other codes trigger no share
                // callback.
                ShareCallback.ShareFinishListener shareFinishListener = ShareCallbackManager.getInstance().dispatcher;
                shareFinishListener.onFail(platform);
                if (shareFinishListener instanceof ShareCallback.ShareErrorCallback) {
                    ((ShareCallback.ShareErrorCallback) shareFinishListener).onFailWithCode(platform, baseResp.errCode);
                }
                break;
        }
        target.finish();
    }

}
