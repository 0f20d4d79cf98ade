// Stand-in for the SDK's share panel (com.didi.sdk.component.share, not served): a row of share
// items; a tap on one tells the listener which platform was chosen.
package com.didi.sdk.component.share;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class ShareView extends LinearLayout implements View.OnClickListener {
    private ShareListener listener;

    public ShareView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ShareItemView addShareItem(int iconRes, int platformType, String text) {
        ShareItemView item = new ShareItemView(getContext(), iconRes, platformType, text);
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return item;
    }

    public void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && v instanceof ShareItemView) {
            listener.onShare(((ShareItemView) v).getPlatformType());
        }
    }

    public interface ShareListener {
        void onShare(int platformType);
    }

    public interface ShareResultCallback {
    }
}
