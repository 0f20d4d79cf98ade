/*
 * Copies two share-attribution query parameters from an incoming link into static fields of
 * KeyConstants, then logs the link through SchemeRouter. Each key is checked on its own, so a link
 * carrying only one of them updates that one and keeps the other.
 */
package com.bralavan.chengxin.roma;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bralavan.chengxin.base.config.KeyConstants;
import com.bralavan.chengxin.utils.StringUtils;
import com.didi.sdk.app.scheme.SchemeHandler;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * The app's scheme handler: the scheme entries hand it every link that passed interception, after
 * the link's screen was opened. It keeps the link's share keys (share_source_id, dchn) the way
 * SchemeRouter does for cxyx://router, so links that come in through the scheme dispatchers are
 * attributed too. Setting a key twice is harmless; a link without keys leaves them as they were.
 */
@ServiceProvider(SchemeHandler.class)
public class AppSchemeHandler implements SchemeHandler {

    @Override
    public void route(Activity activity, Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        // getQueryParameter throws on opaque URIs such as "mailto:x", so those links, and intents
        // with no data, return before any parameter is read.
        if (uri == null || uri.isOpaque()) {
            return;
        }
        String primaryKey = uri.getQueryParameter("share_source_id");
        // A value that StringUtils counts as empty, such as "?share_source_id=", leaves the stored
        // key alone instead of clearing it.
        if (!StringUtils.isEmpty(primaryKey)) {
            KeyConstants.primaryKey = primaryKey;
        }
        String secondaryKey = uri.getQueryParameter("dchn");
        if (!StringUtils.isEmpty(secondaryKey)) {
            KeyConstants.secondaryKey = secondaryKey;
        }
        SchemeRouter.logMessage("scheme handled: " + uri);
    }
}
