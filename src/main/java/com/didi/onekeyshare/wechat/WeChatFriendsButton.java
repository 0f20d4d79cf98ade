/*
 * Adds one share item to a ShareView, using the weixin friends drawable, the value 2 and a
 * localized label, and makes the ShareView the item's click handler. getItemView returns that
 * item, which stays null until attach has run, and getPlatformType reports 1. setShareListener and
 * handleShare have empty bodies.
 */
package com.didi.onekeyshare.wechat;

import android.content.Context;
import android.view.View;

import com.didi.sdk.component.share.ShareChannel;
import com.didi.sdk.component.share.ShareItemView;
import com.didi.sdk.component.share.ShareView;
import com.didichuxing.foundation.service.annotation.ServiceProvider;

import sdk.didi.com.sharewx.R;

@ServiceProvider
public class WeChatFriendsButton implements ShareChannel {

    /**
     * Package-private and null until attach assigns it.
     */
    ShareItemView itemView;

    @Override
    public void attach(ShareView shareView) {
        Context context = shareView.getContext();
        itemView = shareView.addShareItem(R.drawable.share_btn_weixin_friends_selector, 2,
                context.getString(R.string.share_weixin_firends_txt));
        // The ShareView itself receives the click, so it is passed as the listener rather than a
        // separate handler.
        itemView.setOnClickListener(shareView);
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public int getPlatformType() {
        return 1;
    }

    @Override
    public void setShareListener(ShareView.ShareListener listener) {

    }

    @Override
    public void handleShare(int i, Context context, ShareView.ShareResultCallback callback) {

    }
}
