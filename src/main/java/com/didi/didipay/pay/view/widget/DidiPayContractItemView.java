/*
 * A row view with two text lines and a switch, inflated from a layout into this RelativeLayout.
 * The constructor reads the styled attributes first, then initViews binds the child views and
 * turns the switch on. Callers fill the texts through setters that hide a line when its text is
 * empty. They can attach a spannable with a click handler to the bottom line and listen to switch
 * clicks through SwitchCheckListener, which reports the state after the click.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.didi.didipay.R;

public class DidiPayContractItemView extends RelativeLayout {

    /**
     * Read from XML attributes in the constructor; both colors default to 0 when their attribute
     * is absent.
     */
    private String topText;
    private String btmText;
    private int normalTextColor;
    private int protocolTextColor;

    private TextView topTextView;
    private TextView btmTextView;
    private SwitchButton switchButton;
    private View divideLine;

    public interface SwitchCheckListener {
        void onCheckedChanged(boolean isChecked);
    }

    public DidiPayContractItemView(Context context) {
        this(context, null);
    }

    public DidiPayContractItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DidiPayContractItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DidiPayContractItemView);

        topText = typedArray.getString(R.styleable.DidiPayContractItemView_topText);
        btmText = typedArray.getString(R.styleable.DidiPayContractItemView_btmText);
        normalTextColor = typedArray.getColor(R.styleable.DidiPayContractItemView_normalTextColor, 0);
        protocolTextColor = typedArray.getColor(R.styleable.DidiPayContractItemView_protocolTextColor, 0);

        // The TypedArray must be recycled once read, and the values have already been copied into
        // fields by this point.
        typedArray.recycle();
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.didi_pay_contract_item, this);
        topTextView = findViewById(R.id.didi_pay_contract_item_title_top);
        btmTextView = findViewById(R.id.didi_pay_contract_item_title_btm);
        switchButton = findViewById(R.id.didi_pay_contract_item_switch);
        divideLine = findViewById(R.id.didi_pay_contract_item_divide_line);
        // The switch starts checked, so isSwitchChecked returns true until a caller changes it.
        switchButton.setChecked(true);
    }

    public void setTopText(String text) {
        if (!TextUtils.isEmpty(text)) {
            topTextView.setText(text);
            topTextView.setVisibility(VISIBLE);
        } else {
            topTextView.setVisibility(GONE);
        }
    }

    /**
     * setTopText runs first, so the color is applied even when empty text has hidden the line;
     * colorRes is a resource id, resolved through getResources().getColor.
     */
    public void setTopTextWithColor(String text, @ColorRes int colorRes) {
        setTopText(text);
        topTextView.setTextColor(getResources().getColor(colorRes));
    }

    public void setBtmText(String text) {
        if (!TextUtils.isEmpty(text)) {
            btmTextView.setText(text);
            btmTextView.setVisibility(VISIBLE);
        } else {
            btmTextView.setVisibility(GONE);
        }
    }

    /**
     * An exception thrown while resolving the id or setting the colors is caught and printed, so a
     * bad resource id does not propagate to the caller.
     */
    public void setNormalTextColor(@ColorRes int normalColorRes) {
        try {
            topTextView.setTextColor(getResources().getColor(normalColorRes));
            btmTextView.setTextColor(getResources().getColor(normalColorRes));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike setBtmText, this leaves visibility alone, so a line hidden by an earlier empty
     * setBtmText stays hidden; the click listener covers the whole TextView.
     */
    public void setBtmSpannable(SpannableString spannableString, OnClickListener onClickListener) {
        btmTextView.setClickable(true);
        btmTextView.setText(spannableString);
        btmTextView.setOnClickListener(onClickListener);
    }

    public boolean isSwitchChecked() {
        return switchButton.isChecked();
    }

    public void setSwitchChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    /**
     * The listener must be non-null because it is called without a check; it reads isChecked after
     * the switch has handled the click, so it gets the new state.
     */
    public void setSwitchClickListener(final SwitchCheckListener listener) {
        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCheckedChanged(switchButton.isChecked());
            }
        });
    }

    /**
     * The cast needs the switch's parent in the inflated layout to be a LinearLayout; width and
     * height are in pixels, not dp.
     */
    public void setSwitchSize(int width, int height) {
        if (switchButton != null) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) switchButton
                    .getLayoutParams();
            linearParams.width = width;
            linearParams.height = height;
            switchButton.setLayoutParams(linearParams);
        }
    }

    public void setDivideLineVisibility(boolean visible) {
        divideLine.setVisibility(visible ? VISIBLE : GONE);
    }
}
