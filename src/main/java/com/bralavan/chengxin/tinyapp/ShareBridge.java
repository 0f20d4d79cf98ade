/*
 * Turns a share request into the app's share dialog. Each object in the request's buttons array
 * becomes a ShareEntry. The dialog is shown only when at least one entry exists and the top
 * activity is a FragmentActivity. The caller hears the outcome through the callback: onAccept with
 * the platform on success, and onReject with cancel or fail otherwise. When nothing can be shown,
 * onReject is called at once.
 */
package com.bralavan.chengxin.tinyapp;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.didi.dimina.container.util.ValueCallback2;
import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.SharePlatform;
import com.bralavan.chengxin.hybird.hybird.share.ShareEntry;
import com.bralavan.chengxin.hybird.hybird.share.ShareHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The mini program's custom share: the share panel of the app's web pages, built from the
 * buttons the page passes, over the top activity.
 */
public class ShareBridge {

    private final ShareHelper shareHelper = new ShareHelper();

    public void share(JSONObject param, final ValueCallback2<Map<String, Object>> callback) {
        // A null param, or a buttons field that is missing or not an array, leaves buttons null,
        // and the loop then runs zero times.
        JSONArray buttons = param == null ? null : param.optJSONArray("buttons");
        List<ShareEntry> entries = new ArrayList<>();
        for (int i = 0; buttons != null && i < buttons.length(); i++) {
            JSONObject button = buttons.optJSONObject(i);
            // Elements that are not objects are skipped, so [{...}, 3, {...}] gives two entries.
            if (button != null) {
                entries.add(ShareEntry.fromJson(button));
            }
        }
        // Without entries or a fragment host the dialog can't open, so the caller is rejected
        // right away instead of being left waiting.
        if (entries.isEmpty() || !(ActivityUtils.getTopActivity() instanceof FragmentActivity)) {
            callback.onReject(result("no share channel"));
            return;
        }
        shareHelper.showShareDialog((FragmentActivity) ActivityUtils.getTopActivity(), entries,
                new ShareCallback.ShareCompleteCallback() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSuccess(SharePlatform platform) {
                        // The message is the platform's string form.
                        callback.onAccept(result(String.valueOf(platform)));
                    }

                    @Override
                    public void onCancel(SharePlatform platform) {
                        callback.onReject(result("cancel"));
                    }

                    @Override
                    public void onFail(SharePlatform platform) {
                        callback.onReject(result("fail"));
                    }
                });
    }

    /**
     * Every reply, accept or reject, has the same shape: a map with the single key message.
     */
    private static Map<String, Object> result(String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("message", message);
        return map;
    }
}
