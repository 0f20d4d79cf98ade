/*
 * Contract for share back ends: supports answers whether a platform name is handled, and share
 * performs the share, taking a listener for the outcome.
 */
package com.didi.onekeyshare.wechat;

import android.content.Context;

import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;

public interface ShareHandler {
    boolean supports(String platformName);

    void share(Context context, OneKeyShareInfo oneKeyShareInfo, ShareCallback.ShareFinishListener shareFinishListener);
}
