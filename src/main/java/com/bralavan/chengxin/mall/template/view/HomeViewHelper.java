/*
 * Holds the home screen's views and applies load state and skin to them. Any view may be null, and
 * each call skips the ones that are. setLoadFinished switches the content between visible and
 * invisible. setSkinRes paints the background image view and the title bar the same color, or
 * leaves both untouched.
 */
package com.bralavan.chengxin.mall.template.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.chengxin.base.mode.NewUserInfo;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;

import java.util.Map;

/**
 * 首页的背景与皮肤：皮肤资源给出顶部背景色（topBgColor），首次加载结束后展示内容
 */
public class HomeViewHelper {

    private final Context context;
    private final ImageView backgroundView;
    private final RelativeLayout titleBarLayout;
    private final RecyclerView recyclerView;
    private final View contentLayout;
    private NewUserInfo newUserInfo;

    public HomeViewHelper(Context context, ImageView backgroundView, RelativeLayout titleBarLayout,
                          RecyclerView recyclerView, View contentLayout) {
        this.context = context;
        this.backgroundView = backgroundView;
        this.titleBarLayout = titleBarLayout;
        this.recyclerView = recyclerView;
        this.contentLayout = contentLayout;
    }

    public void setLoadFinished(boolean finished) {
        if (contentLayout != null) {
            // INVISIBLE rather than GONE keeps the content's space in the layout while loading is
            // unfinished.
            contentLayout.setVisibility(finished ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setNewUserInfo(NewUserInfo newUserInfo) {
        this.newUserInfo = newUserInfo;
    }

    /**
     * 没有皮肤或颜色无法解析时保持原样
     */
    public void setSkinRes(Map<String, Object> skinRes) {
        // The instanceof test also rejects null, so a missing key or a non-string value such as a
        // number returns before any parsing.
        if (skinRes == null || !(skinRes.get("topBgColor") instanceof String)) {
            return;
        }
        try {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; anything else
            // throws IllegalArgumentException before either view is touched, so a bad value
            // changes neither.
            int color = Color.parseColor((String) skinRes.get("topBgColor"));
            if (backgroundView != null) {
                backgroundView.setBackgroundColor(color);
            }
            if (titleBarLayout != null) {
                titleBarLayout.setBackgroundColor(color);
            }
        } catch (IllegalArgumentException e) {
            CxLogger.getLogger().logWarn("HomeViewHelper", "bad skin color " + skinRes.get("topBgColor"));
        }
    }
}
