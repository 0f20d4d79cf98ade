/*
 * Renders one tab of a tab bar as an icon, a label and an optional badge, all taken from an
 * inflated layout. setData stores the config item, setColors stores the two label colors, and the
 * checked flag picks between the item's selected and normal icon path and between the two colors.
 * Any change to the data, colors or checked state calls updateText and/or updateIcon to redraw.
 * The badge view is built lazily on first use and then reused.
 */
package com.didi.dimina.container.ui.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.dimina.container.R;
import com.didi.dimina.container.bean.JSAppConfig;
import com.didi.dimina.container.jsbridge.image.DrawableCallback;
import com.didi.dimina.container.jsbridge.image.ImageLoader;

import java.io.File;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Description: 每个tab的控件
 */
public class TabView extends FrameLayout implements Checkable {

    /**
     * Config entry supplying the label text and both icon paths.
     */
    private JSAppConfig.TabBar.TabItem item;

    public ImageView icon;

    private TextView textView;
    private FrameLayout badgeContainer;
    //小红点（带数字的类型）
    private Badge badge;

    /**
     * Decides which icon path and which text color the update methods use.
     */
    private boolean checked = false;

    //选中颜色
    private int selectedColor;
    //未选中颜色
    private int normalColor;

    public TabView(@NonNull Context context) {
        this(context,null);
    }

    public TabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflating with this as root attaches the layout's children to the tab itself, so the
        // three lookups below find their views among them.
        inflate(getContext(), R.layout.dimina_tab_view, this);
        icon = findViewById(R.id.iconImage);
        badgeContainer = findViewById(R.id.badgeContainer);
        textView = findViewById(R.id.tabTextView);
    }

    public void setData(JSAppConfig.TabBar.TabItem tabItem) {
        this.item = tabItem;
        updateText();
        updateIcon();
    }

    /**
     * Both colors are 0 until this is called.
     */
    public void setColors(int normal, int selected) {
        this.normalColor = normal;
        this.selectedColor = selected;
        updateText();
    }

    /**
     * Text that parses as an int is shown as a number, so "5" shows 5 and "new" shows the text
     * itself. A null or non-numeric value makes parseInt throw, and the catch falls back to plain
     * text.
     */
    void setBadge(String text) {
        initBadge();
        try {
            //有数字
            int num = Integer.parseInt(text);
            badge.setBadgeNumber(num);
        } catch (Exception ignore) {
            //纯文字或空
            badge.setBadgeText(text);
        }

    }

    /**
     * Does nothing if no badge was ever set, because the badge is created only in setBadge.
     */
    void hideBadge() {
        if (badge != null) {
            badge.hide(true);
        }
    }

    /**
     * Creates the badge only once and binds it to badgeContainer. Later calls reuse it, so
     * repeated setBadge calls only change its content.
     */
    private void initBadge() {
        if (badge == null) {
            badge = new QBadgeView(getContext())
                    .bindTarget(badgeContainer)
                    .setBadgeTextSize(9, true)
                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                    .setBadgePadding(4, true)
                    .setBadgeBackgroundColor(Color.parseColor("#FF525D"))
                    .setShowShadow(false);
        }
    }

    @Override
    public void setChecked(boolean b) {
        checked = b;
        updateIcon();
        updateText();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Flips the state and redraws both icon and text, like setChecked.
        checked = !checked;
        updateIcon();
        updateText();
    }

    private void updateText() {
        // The text is set only when it differs from what is shown. The color is applied every time
        // because it depends on the checked state.
        if(item!= null && !TextUtils.equals(textView.getText(),item.text)){
            //内容不一致才刷新一次
            textView.setText(item.text);
        }
        textView.setTextColor(isChecked() ? selectedColor : normalColor);
    }

    private void updateIcon() {
        String path= isChecked() ? item.selectedIconPath: item.iconPath;
        // Paths starting with "http", which includes "https", are loaded from the network through
        // a callback. Any other path is treated as a local file.
        if (path.startsWith("http")) {
            //加载网络图片
            ImageLoader.loadUrlDrawable(getContext(), path, new DrawableCallback() {
                @Override
                public void onDrawable(Drawable drawable) {
                    icon.setImageDrawable(drawable);
                }
            });
        } else {
            File file = new File(path);
            ImageLoader.loadFileView(getContext(), file, icon);
        }
    }

}
