/*
 * Native device actions exported to web pages: opening the dialer with a number, writing and
 * reading plain text on the system clipboard, and hiding the soft keyboard. Each method reads its
 * input from the JSON argument and uses the module's activity to reach system services. Only the
 * clipboard read answers through the callback.
 */
package com.bralavan.chengxin.core.hybird.hybird.JSBridgeModule;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.didi.onehybrid.b.ExportedMethod;
import com.didi.onehybrid.container.BridgeContext;
import com.didi.onehybrid.bridge.CallbackFunction;
import com.bralavan.chengxin.core.hybird.utils.ModuleName;

import org.json.JSONException;
import org.json.JSONObject;

@ModuleName("BusinessModule")
public class BusinessModule extends AbstractHybridModule {

    public BusinessModule(BridgeContext webContainer) {
        super(webContainer);
    }

    /**
     * makePhoneCall
     * 功能：打开拨号界面并填入号码
     */
    @ExportedMethod(names = {"makePhoneCall"})
    public void makePhoneCall(JSONObject jsonObject, CallbackFunction callbackFunction) {
        Log.d("Bridge", "makePhoneCall :" + jsonObject);
        // A missing or empty phoneNumber ends the call silently, with no callback.
        String phoneNum = jsonObject.optString("phoneNumber", "");
        if(TextUtils.isEmpty(phoneNum)){
            return;
        }
        // ACTION_DIAL only shows the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    /**
     * setClipboardData
     * 功能：设置系统剪贴板的内容
     */
    @ExportedMethod(names = {"setClipboardData"})
    public void setClipboardData(JSONObject jsonObject, CallbackFunction callbackFunction) {
        // A missing data key puts an empty string on the clipboard; nothing is sent back through
        // the callback.
        String content = jsonObject.optString("data", "");
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建一个新的文本clip对象
        ClipData clip = ClipData.newPlainText(null, content);
        // 把clip对象放在剪贴板中
        clipboard.setPrimaryClip(clip);
    }

    /**
     * getClipboardData
     * 功能：读取系统剪贴板的内容
     */
    @ExportedMethod(names = {"getClipboardData"})
    public void getClipboardData(JSONObject jsonObject, CallbackFunction callbackFunction) {
        JSONObject jsonResponse = new JSONObject();
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();
        String text = null;
        // Only the first clip item is read; an empty clipboard or an item without text leaves text
        // null.
        if (clipData != null && clipData.getItemCount() > 0) {
            CharSequence itemText = clipData.getItemAt(0).getText();
            text = itemText != null ? itemText.toString() : null;
        }
        try {
            // In org.json, putting a null value removes the key, so an empty clipboard answers
            // with an object that has no data key at all.
            jsonResponse.put("data", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackFunction.onCallBack(jsonResponse);
    }

    /**
     * 隐藏键盘
     */
    @ExportedMethod(names = {"hideKeyboard"})
    public void hideKeyboard(JSONObject jsonObject, CallbackFunction callbackFunction) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was shown. The decor view's token targets the
        // activity's window whichever view has focus.
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }


}
