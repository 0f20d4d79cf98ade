/*
 * Validates its inputs and passes the share to ShareApi.show; with a null context or shareInfo it
 * only logs an error under the tag b and shows nothing.
 */
package com.didi.onekeyshare.wechat;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.sharesdk.onekeyshare.ShareApi;

import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;

public final class ShareLauncher {
    private static final String TAG = "b";

    public static void show(Context context, OneKeyShareInfo shareInfo, ShareCallback.ShareFinishListener shareFinishListener) {
        if (context == null || shareInfo == null) {
            Log.e(TAG, "context or shareInfo maybe is null");
        } else {
            // The context is cast to Activity, so a non-Activity context throws ClassCastException
            // here.
            ShareApi.show((Activity) context, shareInfo, shareFinishListener);
        }
    }
}
