/*
 * Decides what a tapped message does from its linkType: 0 does nothing, and 1 schedules the page
 * URL through WebOpenHelper. 2 calls openLink only when the login store reports a login, and other
 * values are ignored. getInstance goes through ReflectUtils.getInstance.
 */
package com.bralavan.chengxin.messagecenter;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.ReflectUtils;
import com.didi.unifylogin.api.OneLoginFacade;
import com.bralavan.chengxin.framework.utils.WebOpenHelper;
import com.bralavan.chengxin.messagecenter.model.MessageInfo;

public class MessageDispatcher {

    public static MessageDispatcher getInstance() {
        return ReflectUtils.getInstance(MessageDispatcher.class);
    }

    public void dispatch(Context context, MessageInfo msgInfo) {

        // 如果解析对象为空 不处理
        if (msgInfo == null) return;

        switch (msgInfo.linkType) {
            case 0:
                // 点击通知不跳转
                break;
            case 1:
                // 跳转到指定页面
                if (msgInfo.pageLink != null && !TextUtils.isEmpty(msgInfo.pageLink.url)) {
                    // 2000 is passed unchanged as the third argument of scheduleOpen.
                    WebOpenHelper.getInstance().scheduleOpen(context, msgInfo.pageLink.url, 2000);
                }
                break;
            case 2:
                if (OneLoginFacade.getStore().isLoggedIn()) {
                    openLink(context, msgInfo);
                }
                break;
            default:
                break;
        }
    }

    public void openLink(Context context, MessageInfo msgInfo) {
    }
}
