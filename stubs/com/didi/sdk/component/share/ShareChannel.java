// Stand-in for the SDK's share panel (com.didi.sdk.component.share, not served): one entry of the
// panel, which adds its item to the panel's view.
package com.didi.sdk.component.share;

import android.content.Context;
import android.view.View;

public interface ShareChannel extends ShareComponent {
    void attach(ShareView shareView);

    View getItemView();

    int getPlatformType();

    void setShareListener(ShareView.ShareListener listener);

    void handleShare(int platformType, Context context, ShareView.ShareResultCallback callback);
}
