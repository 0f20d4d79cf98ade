/*
 * A single settings-style payment row, built from a layout inflated into this RelativeLayout: a
 * left label, a right value, a description line, a right arrow or checkbox icon and a bottom
 * divider. The three-argument constructor reads the XML attributes into fields. initView then
 * inflates the children, applies the background and horizontal padding, and calls applyAttributes
 * to push the stored texts and colors onto the views. The public setters change only the child
 * views, never the stored attribute fields, so a later applyAttributes call restores the XML
 * values. The checked field is shared by setRightIconChooseAble and the click listener installed
 * by setSelectStateCallback, which toggles it.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.didi.didipay.R;
import com.didi.didipay.pay.view.password.DensityUtil;

public class DidipayPayItemView extends RelativeLayout {

    private TextView leftTextView;
    private TextView rightTextView;
    private TextView descTextView;
    private ImageView rightIconView;
    private View bottomLineView;
    private RelativeLayout rootLayout;

    private String leftText;
    private String rightText;
    private String descText;
    private boolean showRightIcon;
    private boolean showBottomLine;
    private int textColor;
    private Drawable itemBackground;
    /**
     * Checkbox state: it starts false, is set by setRightIconChooseAble, and is flipped by each
     * click once setSelectStateCallback has installed its listener.
     */
    private boolean checked;
    /**
     * Horizontal padding in pixels, applied to rootLayout rather than to this view; top and bottom
     * padding are always zero.
     */
    private int paddingStart;
    private int paddingEnd;

    public DidipayPayItemView(Context context) {
        this(context, null);
    }

    public DidipayPayItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DidipayPayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // When the one-argument constructor is used, attrs is null and every read below returns
        // its default: null texts, false flags, a color of 0 and a 16 dp padding.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DidipayPayItemView);
        leftText = typedArray.getString(R.styleable.DidipayPayItemView_leftText);
        rightText = typedArray.getString(R.styleable.DidipayPayItemView_rightText);
        descText = typedArray.getString(R.styleable.DidipayPayItemView_descText);
        showRightIcon = typedArray.getBoolean(R.styleable.DidipayPayItemView_showRightIcon, false);
        showBottomLine = typedArray.getBoolean(R.styleable.DidipayPayItemView_showBottomLine, false);
        // A default of 0 doubles as "not set", so an explicit fully transparent color of 0 is
        // treated the same as no attribute and the resource colors stay.
        textColor = typedArray.getColor(R.styleable.DidipayPayItemView_textColor, 0);
        itemBackground = typedArray.getDrawable(R.styleable.DidipayPayItemView_itemBackground);
        // getDimension returns float pixels and the cast truncates the fraction; when the
        // attribute is absent, the default is 16 dp converted by DensityUtil.dpToPx.
        paddingStart = (int) typedArray.getDimension(R.styleable.DidipayPayItemView_itemPaddingStart, DensityUtil.dpToPx(getContext(), 16));
        paddingEnd = (int) typedArray.getDimension(R.styleable.DidipayPayItemView_itemPaddingEnd, DensityUtil.dpToPx(getContext(), 16));

        // The TypedArray must not be read after recycle, so every attribute is copied into a field
        // first.
        typedArray.recycle();

        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the children directly, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_pay_item, this);
        leftTextView = findViewById(R.id.didipay_pay_item_left_text);
        rightTextView = findViewById(R.id.didipay_pay_item_right_text);
        descTextView = findViewById(R.id.didipay_pay_item_desc_text);
        rightIconView = findViewById(R.id.didipay_pay_item_right_icon);
        bottomLineView = findViewById(R.id.didipay_pay_item_bottom_line);
        rootLayout = findViewById(R.id.didipay_root_layout);
        // The layout's own background is replaced only when the attribute is given.
        if (itemBackground != null) {
            rootLayout.setBackground(itemBackground);
        }
        // Padding is set after the background because setBackground can apply the drawable's own
        // padding; doing it in this order keeps the configured values.
        rootLayout.setPadding(paddingStart, 0, paddingEnd, 0);
        applyAttributes();
    }

    public void setLeftText(String leftText) {
        // Null or empty text hides the view with GONE so it takes no space; the old text is left
        // in place, not cleared.
        if (!TextUtils.isEmpty(leftText)) {
            leftTextView.setText(leftText);
            leftTextView.setVisibility(VISIBLE);
        } else {
            leftTextView.setVisibility(GONE);
        }
    }

    public void setLeftTextAndColor(String leftText, @ColorRes int colorId) {
        setLeftText(leftText);
        // The color is applied even when the text is hidden. An invalid id throws from getColor
        // here, because unlike setTextColor this method does not catch it.
        leftTextView.setTextColor(getResources().getColor(colorId));
    }


    public void setRightText(String rightText) {
        if (!TextUtils.isEmpty(rightText)) {
            rightTextView.setText(rightText);
            rightTextView.setVisibility(VISIBLE);
        } else {
            rightTextView.setVisibility(GONE);
        }
    }

    public void setDescTextAndColor(String text, @ColorRes int colorId) {
        setDescText(text);
        descTextView.setTextColor(getResources().getColor(colorId));
    }

    public void setDescText(String text) {
        if (!TextUtils.isEmpty(text)) {
            descTextView.setText(text);
            descTextView.setVisibility(VISIBLE);
        } else {
            descTextView.setVisibility(GONE);
        }
    }

    public void setRightTextAndColor(String rightText, @ColorRes int colorId) {
        setRightText(rightText);
        rightTextView.setTextColor(getResources().getColor(colorId));
    }

    /**
     * Sets the color resource on the left and right texts.
     */
    public void setTextColor(@ColorRes int colorId) {
        // Affects only the left and right texts; the description keeps its own color. A bad
        // resource id is caught and printed rather than thrown.
        try {
            leftTextView.setTextColor(getResources().getColor(colorId));
            rightTextView.setTextColor(getResources().getColor(colorId));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setTextSize(float sp) {
        try {
            leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always makes the icon visible: true selects the highlight image and false the normal one.
     * The image is set as the source, while the checkbox methods use the background.
     */
    public void setRightIcon(boolean noMoreOperation) {
        rightIconView.setVisibility(VISIBLE);
        if (noMoreOperation) {
            rightIconView.setImageResource(R.mipmap.didipay_ic_flag_right_highlight);
        } else {
            rightIconView.setImageResource(R.mipmap.didipay_ic_flag_right_normal);
        }
    }

    public void setBottomLine(boolean showBottomLine) {
        bottomLineView.setVisibility(showBottomLine ? VISIBLE : GONE);
    }

    public void setRightIconChooseAble(boolean checked) {
        this.checked = checked;
        rightIconView.setVisibility(VISIBLE);
        // Forces both dimensions to ddpay_16dp before showing the checked or unchecked image as
        // the background.
        ViewGroup.LayoutParams rightIconLayoutParams = rightIconView.getLayoutParams();
        rightIconLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.ddpay_16dp);
        rightIconLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.ddpay_16dp);
        rightIconView.setLayoutParams(rightIconLayoutParams);
        rightIconView.setBackgroundResource(this.checked ? R.mipmap.didipay_ic_change_checked : R.mipmap.didipay_ic_change_normal);
    }

    public void applyAttributes() {
        // Resource colors are applied first so that a non-zero textColor from XML can override
        // them just below; the description keeps its layout color.
        setLeftTextAndColor(leftText, R.color.color_666666);
        setRightTextAndColor(rightText, R.color.color_333333);
        setDescText(descText);

        if (textColor != 0) {
            // textColor is a resolved color value, not a resource id
            leftTextView.setTextColor(textColor);
            rightTextView.setTextColor(textColor);
        }
        // When the flag is false nothing is called, so the icon keeps the visibility defined in
        // the layout.
        if (showRightIcon) {
            setRightIcon(false);
        }
    }

    public void setItemBackgroundDrawable(@NonNull Drawable itemBackgroundDrawable) {
        this.itemBackground = itemBackgroundDrawable;
        rootLayout.setBackground(itemBackground);
    }

    public void setClickListener(OnClickListener onClickListener) {
        // Uses the same listener slot as setSelectStateCallback, so whichever of the two is called
        // last replaces the other.
        setOnClickListener(onClickListener);
    }

    /**
     * 为该payItem设置复选框选中状态的监听
     */
    public void setSelectStateCallback(final SelectStateCallback callback) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the shared field, so the state given to setRightIconChooseAble carries
                // over: after setRightIconChooseAble(true), the first click shows the normal image
                // and passes false to the callback.
                checked = !checked;
                rightIconView.setBackgroundResource(checked ? R.mipmap.didipay_ic_change_checked : R.mipmap.didipay_ic_change_normal);
                if (callback != null) {
                    callback.onCheckedChanged(checked);
                }
            }
        });
    }

    public interface SelectStateCallback {
        void onCheckedChanged(boolean checked);
    }

}
