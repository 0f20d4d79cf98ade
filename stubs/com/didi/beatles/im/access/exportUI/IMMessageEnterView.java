// Stand-in for the IM SDK's message-entry view (com.didi.beatles.im.access.exportUI, not served):
// a plain view that asks its callback whether the user is logged in before it opens the message
// center; the IM service behind it is not rebuilt.
package com.didi.beatles.im.access.exportUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class IMMessageEnterView extends FrameLayout {

    public interface IMEnterViewCallBack {
        boolean isUserHasLogin();
    }

    private IMEnterViewCallBack callBack;
    private boolean redDotShown;
    private int openCount;
    private int redDotColor;
    private int sessionType;

    public IMMessageEnterView(Context context) {
        super(context);
    }

    public IMMessageEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMMessageEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIMEnterViewCallBack(IMEnterViewCallBack callBack) {
        this.callBack = callBack;
    }

    public void hideRedDot() {
        redDotShown = false;
    }

    /** Opens the message center when the callback reports a logged-in user. */
    public boolean openMessageCenter() {
        if (callBack == null || !callBack.isUserHasLogin()) {
            return false;
        }
        openCount++;
        return true;
    }

    public void setRedResByColor(int color) {
        redDotColor = color;
    }

    public void setNeedSessionType(int type) {
        sessionType = type;
    }

    /** The sessions are read: the red dot goes. */
    public void markRead() {
        hideRedDot();
    }

    /** Reads the unread state again; with no IM service behind it nothing is unread. */
    public void refresh() {
        redDotShown = false;
    }

    public int getOpenCount() {
        return openCount;
    }
}
