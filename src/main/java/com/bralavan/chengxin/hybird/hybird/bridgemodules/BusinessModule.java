/*
 * Exposes device functions to web page script over the hybrid bridge: opening the phone dialer,
 * writing and reading the system clipboard, hiding the soft keyboard, and checking or opening
 * notification settings. Each bridge method receives the page's JSON params and a callback, and
 * gets its system services through getActivity() from the base module. Only getClipboardData and
 * isOpenSystemPush answer through the callback; the other methods act and return without
 * responding.
 */
package com.bralavan.chengxin.hybird.hybird.bridgemodules;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.didi.onehybrid.b.BridgeMethod;
import com.didi.onehybrid.b.BridgeCallback;
import com.didi.onehybrid.container.BridgeContext;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.hybird.util.HybridPage;
import com.bralavan.chengxin.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义业务相关，通过js直接调用native功能
 */
@HybridPage(pageName = "BusinessModule")
public class BusinessModule extends AbstractHybridModule {

    public BusinessModule(BridgeContext bridgeContext) {
        super(bridgeContext);
    }

    //拨打电话
    @BridgeMethod("makePhoneCall")
    public void makePhoneCall(JSONObject params, BridgeCallback callback) {

        // A missing or empty phoneNumber returns without responding. ACTION_DIAL opens the dialer
        // prefilled rather than placing the call, so for phoneNumber "123" the data URI is
        // "tel:123" and the user still confirms. NEW_TASK lets the dial screen start as its own
        // task.
        CxLogger.getLogger().logInfo("Bridge", "makePhoneCall :" + params);

        String phoneNumber = params.optString("phoneNumber", "");
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_DIAL);
        i.setData(Uri.parse("tel:" + phoneNumber));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(i);
    }

    //设置剪贴板
    @BridgeMethod("setClipboardData")
    public void setClipboardData(JSONObject params, BridgeCallback callback) {
        // data : 要复制的文本
        String data = params.optString("data", "");
        // A missing "data" key falls back to "", so an empty plain-text clip with a null label
        // still replaces whatever the clipboard held.
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, data);
        cm.setPrimaryClip(clipData);
    }

    //获取剪贴板
    @BridgeMethod("getClipboardData")
    public void getClipboardData(JSONObject params, BridgeCallback callback) {
        JSONObject result = new JSONObject();

        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData primaryClip = cmb.getPrimaryClip();
        // text stays null when the clipboard is empty or its first item has no text. org.json's
        // put with a null value removes the key, so the page then receives {} rather than a "data"
        // entry.
        String text = null;
        if (primaryClip != null && primaryClip.getItemCount() > 0) {
            // Only the first clip item is read, and any further items are ignored.
            CharSequence clipText = primaryClip.getItemAt(0).getText();
            if (clipText != null) {
                text = clipText.toString();
            }
        }
        try {
            result.put("data", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callback.respond(result);
    }

    //隐藏键盘事件
    @BridgeMethod("hideKeyboard")
    public void hideKeyboard(JSONObject data, BridgeCallback callback) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Using the decor view's window token hides the keyboard for the whole window, whichever
        // view holds focus; flag 0 requests no special hide behaviour.
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

    }

    //通知开关
    @BridgeMethod("isOpenSystemPush")
    public void isOpenSystemPush(JSONObject params, BridgeCallback callback) {
        // The only purpose here is to answer, so a null callback skips the notification check.
        if (callback == null) return;

        boolean hasOpen = AppUtils.areNotificationsEnabled2(getActivity());

        JSONObject jb = new JSONObject();
        try {
            // The boolean is sent as an int: 1 when notifications are enabled, 0 otherwise.
            jb.put("has_open", hasOpen ? 1:0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.respond(jb);
    }

    //去通知设置
    @BridgeMethod("goToSystemPush")
    public void goToSystemPush(JSONObject params, BridgeCallback callback) {
        // Unlike the other methods, this one checks getActivity() for null before using it.
        if (getActivity() != null) {
            AppUtils.openNotificationSettings(getActivity());
        }
    }
}
