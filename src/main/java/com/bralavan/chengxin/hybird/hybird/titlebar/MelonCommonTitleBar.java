/*
 * Title bar view whose layout is chosen by an integer style stored in the inherited mode field.
 * Style 1 is the plain text style and the only one themed by applyStyle and the tint setters; 2 is
 * the product-detail layout; 3 and 4 share one home layout with the search box hidden or shown; 5
 * is a home layout with an order entry. setTitleBarStyle looks up the title views, so setTitle and
 * setSelfPickPositionText do nothing before it runs. It rebuilds only when the style changes and
 * then re-themes the bar. Most setters act only in style 1 and null-check the view fields, because
 * other layouts may lack those views.
 */
package com.bralavan.chengxin.hybird.hybird.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.commoninterfacelib.b.c_2;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.hybird.R;
import com.bralavan.chengxin.hybird.hybird.titlebar.base.BaseTitleBar;
import com.bralavan.chengxin.utils.StatusBarUtils;

public class MelonCommonTitleBar extends BaseTitleBar {

    //普通标题栏的标题
    private TextView titleText;
    //普通标题栏的自提点位置
    private TextView selfPickPositionText;
    //左侧返回按键
    @Nullable
    protected ImageView leftReturnButton;
    //关闭按钮
    @Nullable
    protected ImageView closeButton;
    @Nullable
    //分享按钮
    protected ImageView shareButton;
    //右侧文字按钮
    @Nullable
    protected TextView rightTextButton;
    //右侧图片按钮
    @Nullable
    protected ImageView rightImageButton;
    //标识是否完成了样式初始化
    private boolean initialized = false;
    /**
     * Key passed to TitleBarStyleProvider to choose the dark or light styling, background and
     * title icon; it is null when the one-argument setTitleBarStyle is used.
     */
    private String themeKey;

    /**
     * Shown instead of the title text when the provider returns an icon for themeKey; it stays
     * null if the current layout lacks this view.
     */
    private ImageView titleImage;

    public MelonCommonTitleBar(Context context) {
        super(context);
    }

    public MelonCommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MelonCommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * desc:设置标题栏样式
     *
     * @param style
     */
    public void setTitleBarStyle(int style) {
        setTitleBarStyle(style, null);
    }

    /**
     * desc:设置标题栏样式
     *
     * @param style
     * @param oKey
     */
    public void setTitleBarStyle(int style, String oKey) {
        //是否需要刷新
        boolean isStyleChaged = isStyleChanged(style);
        // The change check must run before mode is overwritten; afterwards it would compare the
        // style with itself, and rebuilding would depend only on the initialized flag.
        mode = style;
        this.themeKey = oKey;
        //如果样式发生了变化，则需要刷新标题栏按钮的实例
        if (isStyleChaged) {
            rebuild();
        }
        //设置标题
        titleText = (TextView) findViewById(R.id.tv_title);
        //设置自提点
        selfPickPositionText = (TextView) findViewById(R.id.tv_option_self_pick_position);
        // applyStyle runs after titleText is fetched again, so it themes the title of the new
        // title view.
        applyStyle();
        // Set only after the first full pass, so isStyleChanged reports true on the first call
        // whatever the style.
        initialized = true;
    }

    /**
     * For example, with initialized set and mode 1, style 1 gives false and no rebuild happens,
     * while style 2 gives true.
     */
    public boolean isStyleChanged(int style) {
        return !initialized || (this.mode != style);
    }

    /**
     * desc:设置标题
     *
     * @param title
     */
    //普通标题栏设置标题
    public void setTitle(String title) {
        // Has no effect until setTitleBarStyle has looked up tv_title, or when the current layout
        // has no such view.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * desc:设置自提点的文字内容
     *
     * @param selfPickPosition
     */
    //普通标题栏设置自提点
    public void setSelfPickPositionText(String selfPickPosition) {
        if (selfPickPositionText != null) {
            selfPickPositionText.setText(selfPickPosition);
        }
    }

    /**
     * desc:返回按钮的可见性
     *
     * @param b
     */
    public void setmLeftReturnBtnVisiable(boolean b) {
        if (leftReturnButton != null) {
            leftReturnButton.setVisibility(b ? VISIBLE : GONE);
        }
    }

    /**
     * desc:设置关闭按钮的显示状态
     *
     * @param b
     */
    public void setmLeftCloseBtnVisiable(boolean b) {
        if (closeButton != null) {
            closeButton.setVisibility(b ? VISIBLE : GONE);
        }
    }

    @Override
    protected void setupTitleBar() {
        // Caches the button views from titleView; any the current layout lacks stay null, which is
        // why the other methods check them. The share and both right-hand buttons are passed to
        // hideViews so they start out of sight until setRightShareBtnVisibility or setRightButtons
        // shows them.
        leftReturnButton = (ImageView) titleView.findViewById(R.id.view_back);
        closeButton = (ImageView) titleView.findViewById(R.id.close_btn_img);
        shareButton = (ImageView) titleView.findViewById(R.id.cx_title_bar_right_share_btn);
        rightTextButton = (TextView) titleView.findViewById(R.id.cx_title_bar_right_txt_btn);
        rightImageButton = (ImageView) titleView.findViewById(R.id.cx_title_bar_right_img_btn);
        titleImage = (ImageView) titleView.findViewById(R.id.cx_titlebar_img_title);
        AppLogger.getViewHelper().hideViews(shareButton, rightTextButton, rightImageButton);
    }

    /**
     * 更换标题栏 title view
     *
     * @param context
     * @return
     */
    @Override
    protected View createTitleView(Context context) {
        // Each time a title view is built, the background goes back to the main color and
        // status-bar light mode is turned off; for style 1, applyStyle then overrides both from
        // the theme.
        setBackgroundColor(getResources().getColor(R.color.cx_main_color));
        if (context instanceof Activity) {
            StatusBarUtils.setLightMode((Activity) context, false);
        }
        if (mode == 2) {
            //商品详情样式
            return inflate(context, R.layout.melon_good_detail_title_layout, null);
        } else if (mode == 1) {
            //普通带文字样式
            return inflate(context, R.layout.melon_normal_title_layout, null);
        } else if (mode == 3) {
            //首页样式，隐藏搜索栏
            View view = inflate(context, R.layout.melon_home_title_layout, null);
            // Styles 3 and 4 share this layout and differ only in whether the search box or the
            // title text is visible.
            view.findViewById(R.id.lly_search).setVisibility(View.GONE);
            view.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            return view;
        } else if (mode == 4) {
            //首页样式，显示搜索栏
            View view = inflate(context, R.layout.melon_home_title_layout, null);
            view.findViewById(R.id.lly_search).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_title).setVisibility(View.GONE);
            return view;
        } else if (mode == 5) {
            //带订单入口的首页样式
            View view = inflate(context, R.layout.melon_home_title_with_order_layout, null);
            return view;
        }
        return null;
    }

    /**
     * Themes only style 1 from TitleBarStyleProvider. A dark style sets status-bar light mode, a
     * #333333 title and black button tint on a white background; otherwise the title and tint are
     * white on the main color. A non-zero background resource from the provider replaces either
     * background color.
     */
    private void applyStyle() {
        if (mode != 1) {
            return;
        }
        boolean isDarkStyle = TitleBarStyleProvider.getInstance().isDarkStyle(themeKey);
        if (getContext() instanceof Activity) {
            StatusBarUtils.setLightMode((Activity) getContext(), isDarkStyle);
        }
        // 更改标题颜色
        if (titleText != null) {
            titleText.setTextColor(isDarkStyle ? AppLogger.getThemeHelper().getColor("#333333") : Color.WHITE);
        }
        // 更改按钮颜色
        if (leftReturnButton != null) {
            leftReturnButton.setImageTintList(ColorStateList.valueOf(isDarkStyle ? Color.BLACK : Color.WHITE));
        }
        // 更改按钮颜色
        if (closeButton != null) {
            closeButton.setImageTintList(ColorStateList.valueOf(isDarkStyle ? Color.BLACK : Color.WHITE));
        }
        int bgRes = TitleBarStyleProvider.getInstance().getBackgroundResource(themeKey);
        if (bgRes != 0) {
            setBackgroundResource(bgRes);
        } else {
            setBackgroundColor(isDarkStyle ? Color.WHITE : getResources().getColor(R.color.cx_main_color));
        }
        //title icon
        if (titleImage != null) {
            // A non-zero icon resource swaps the title text for the icon, and zero restores the
            // text, so switching theme keys toggles correctly in both directions.
            int imageRes = TitleBarStyleProvider.getInstance().getIconResource(themeKey);
            if (imageRes != 0) {
                titleImage.setVisibility(VISIBLE);
                if (null != titleText) {
                    titleText.setVisibility(GONE);
                }
                titleImage.setImageResource(imageRes);
            } else {
                if (null != titleText) {
                    titleText.setVisibility(VISIBLE);
                }
                titleImage.setVisibility(GONE);
            }
        }
    }

    /**
     * 详情页面设置title的关闭按钮和分割线
     *
     * @param visible
     */
    public void setCloseAndLine(Boolean visible) {
        setCloseLayoutVisiable(visible);
    }

    /**
     * desc:设置分享按钮的可见性
     *
     * @param visibility
     */
    public void setRightShareBtnVisibility(int visibility) {
        // Ignored outside style 1; visibility takes View constants such as VISIBLE or GONE.
        if (mode == 1) {
            AppLogger.getViewHelper().setVisibility(shareButton, visibility);
        }
    }

    public void setOnShareClickListener(View.OnClickListener listener) {
        if (shareButton != null) {
            shareButton.setOnClickListener(listener);
        }
    }

    /**
     * Style 1 only. A non-empty image URL wins: it is loaded into the image button and the text
     * button is hidden. Otherwise non-empty text shows the text button in textColor, falling back
     * to white; when both are empty, nothing changes and the listener is not attached.
     */
    public void setRightButtons(String image, String text, String textColor, View.OnClickListener mListener) {
        if (mode != 1) {
            return;
        }
        if (!TextUtils.isEmpty(image) && rightImageButton != null) {
            AppLogger.getImageLoader().loadImage(image, rightImageButton);
            AppLogger.getViewHelper().showView(rightImageButton);
            rightImageButton.setOnClickListener(mListener);
            AppLogger.getViewHelper().hideViews(rightTextButton);
        } else if (!TextUtils.isEmpty(text)) {
            if (rightTextButton != null) {
                rightTextButton.setText(text);
                AppLogger.getViewHelper().showView(rightTextButton);
                rightTextButton.setOnClickListener(mListener);
                AppLogger.getViewHelper().hideViews(rightImageButton);
                rightTextButton.setTextColor(AppLogger.getThemeHelper().getColorOrDefault(textColor, Color.WHITE));
            }
        }
    }

    /**
     * Hides both right-hand buttons, undoing what setRightButtons showed.
     */
    public void hasListener() {
        AppLogger.getViewHelper().hideViews(rightTextButton, rightImageButton);
    }

    /**
     * Style 1 only. isTintColor has three states: -1 leaves icon tints alone, 0 tints them dark
     * gray for a white background, and 1 tints them white. A non-null backgroundColor sets the
     * background, with empty meaning the main color, and gives 0 only for "#ffffff" in any letter
     * case, so an empty string yields white tint. An isWhite other than -1 overrides this: 0 means
     * dark, any other value white. For example, "#FFFFFF" with isWhite -1 gives dark gray icons
     * and title, while "#FFFFFF" with isWhite 1 gives white ones.
     */
    public void setBackgroundAndTint(@Nullable String backgroundColor,
                                     @Nullable String textColor,
                                     int isWhite) {
        //普通标题栏才可以变颜色
        if (mode != 1) {
            return;
        }

        int isTintColor = -1;
        if (backgroundColor != null) {
            setBackgroundColor(TextUtils.isEmpty(backgroundColor) ?
                    getResources().getColor(R.color.cx_main_color) :
                    AppLogger.getThemeHelper().getColor(backgroundColor));
            // 因为系统自带背景白色白色图片，当背景变白色后，图片看不到，需要tint一下
            // 背景改变了，如果不是白色要tint一下
            isTintColor = backgroundColor.toLowerCase().equals("#ffffff") ? 0 : 1;
        }

        if (isWhite != -1) {
            isTintColor = isWhite == 0 ? 0 : 1;
        }
        int titleColor = getResources().getColor(R.color.cx_white);
        if (isTintColor != -1) {

            ColorStateList colorStateList = getResources().getColorStateList(R.color.cx_white);
            if (isTintColor == 0) {
                colorStateList = getResources().getColorStateList(R.color.cx_dark_gray);
                titleColor = getResources().getColor(R.color.cx_dark_gray);
            }

            if (closeButton != null) {
                closeButton.setImageTintList(colorStateList);
            }

            if (leftReturnButton != null) {
                leftReturnButton.setImageTintList(colorStateList);
            }

            if (shareButton != null) {
                shareButton.setImageTintList(colorStateList);
            }
            if (getContext() instanceof Activity) {
                c_2.a((Activity) getContext(), isTintColor == 0);
            }
        }
        if (titleText != null) {
            // The title defaults to white and turns dark gray only with the dark tint; a usable
            // textColor overrides either.
            titleText.setTextColor(AppLogger.getThemeHelper().getColorOrDefault(textColor, titleColor));
        }
    }

    /**
     * In style 1 the bar's height becomes navigation_height plus the status-bar height, and its
     * top padding the status-bar height, so its content starts below the status bar; super is
     * skipped there, while other styles keep the base behaviour.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //普通标题栏场景下，进行状态栏边距自适配
        if (mode == 1) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = (int) getResources().getDimension(R.dimen.navigation_height) + StatusBarUtils.getStatusBarHeight(getContext());
            setLayoutParams(lp);
            setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

}
