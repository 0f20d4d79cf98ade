/*
 * Base for the bottom-bar panels, holding the inflated root view and its context; release is an
 * empty hook.
 */
package com.didi.beatles.im.views.bottombar.panels;

import android.content.Context;
import android.view.View;

abstract class BasePanel {
    final Context context;
    final View view;

    BasePanel(View view) { // 初始化 view
        context = view.getContext();
        this.view = view;
    }

    void release() {        // 子类按需释放资源
    }
}
