// Stand-in for the SDK's share panel (com.didi.sdk.component.share, not served): one item, an icon
// above its name, tagged with the platform it shares to.
package com.didi.sdk.component.share;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ShareItemView extends TextView {
    private final int platformType;

    public ShareItemView(Context context, int iconRes, int platformType, String text) {
        super(context);
        this.platformType = platformType;
        setText(text);
        setGravity(Gravity.CENTER);
        setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
    }

    public int getPlatformType() {
        return platformType;
    }
}
