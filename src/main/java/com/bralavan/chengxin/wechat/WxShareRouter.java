/*
 * Handles messages opened from WeChat. For a type 4 request it parses JSON from the message
 * extension and, for a goods detail page, routes to that goods through DRouter. The route is
 * /openTab when CXActivityLifecycleManager reports the app alive, and /home otherwise. The class
 * is registered with DRouter as a WXEventListener.
 */
package com.bralavan.chengxin.wechat;

import android.app.Activity;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.annotation.Service;
import com.didi.sdk.wechatbase.WXEventListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.framework.CXActivityLifecycleManager;

import org.json.JSONException;
import org.json.JSONObject;

@Service(function = WXEventListener.class)
public class WxShareRouter implements WXEventListener {
    @Override
    public void onResp(BaseResp baseResp, Activity activity) {

    }

    @Override
    public void onReq(BaseReq baseReq, Activity activity) {
        // The cast assumes every request reaching here is a ShowMessageFromWX request.
        ShowMessageFromWX.Req showMessageFromWX = (ShowMessageFromWX.Req) baseReq;
        switch (showMessageFromWX.getType()) {
            case 3:
                break;
            case 4:
                WXMediaMessage wxMsg = showMessageFromWX.message;
                try {
                    boolean isAlive = isAppAlive();
                    CxLogger.getLogger().logInfo("wx", "isAlive=" + isAlive);
                    if (isAlive) {
                        openRoute(activity, wxMsg, "/openTab");
                    } else {
                        openRoute(activity, wxMsg, "/home");
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    // 根据消息扩展信息中的商品 id 打开商品详情
    private void openRoute(Activity activity, WXMediaMessage wxMsg, String route) throws JSONException {
        JSONObject jsonObject = new JSONObject(wxMsg.messageExt);
        // Any other pageType is ignored.
        if (jsonObject.get("pageType").equals("goodsDetail")) {
            DRouter.build("cxyx://router" + route + "?tabid=0&goodsId=" + jsonObject.getInt("goodsId"))
                    .putExtra("DRouter_start_activity_with_default_scheme_host", "cxyx://router")
                    .start(activity);
        }
    }

    public static boolean isAppAlive() {
        return CXActivityLifecycleManager.getInstance().isAppAlive();
    }
}
