/*
 * Builds the bottom card of the address confirmation screen from an inflated layout and fills it
 * from a PoiConfirmAddress. It shows the display name, optional upper and lower text lines and a
 * reminder banner with coloured text ranges and an icon. The card has an enabled state, set by
 * setBottomCardAddress, and a disabled state from setBottomCardDisableState, while
 * setBottomCardButtonState toggles only the button. addressParam, set through setmParam or
 * directly, is passed to the tracking call when a reminder is shown, and is null there if never
 * set.
 */
package com.sdk.address.address.poiconfirm.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.didi.map.poiconfirm.model.PoiConfirmAddress;
import com.sdk.address.R;
import com.sdk.address.address.AddressTrack;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.dropoff.DropOffUpSideDesc;
import com.sdk.poibase.model.poi.AddressAttribute;

import java.util.List;

/***
 * 地址确认页底部卡片
 */
public class PoiConfirmBottomCardLayout extends ConstraintLayout {
    private TextView topReminderText = null;
    private ImageView topReminderImage = null;
    private ViewGroup topLayout = null;
    /**
     * Public so callers can read or change these views directly, for example to attach a click
     * listener to the button.
     */
    public TextView upText = null;
    public TextView bottomText = null;
    private TextView displayText = null;
    public Button button = null;
  /**
   * Used only for tracking when a reminder banner is shown.
   */
  public  AddressParam  addressParam;
    public PoiConfirmBottomCardLayout(Context context) {
        super(context);
        initViews();
    }

    public PoiConfirmBottomCardLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's children to the card itself, so
        // findViewById below searches them.
        LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_confirm_bottom_button_layout, this);
        topReminderText = findViewById(R.id.poi_confirm_card_top_reminder_text);
        topReminderImage = findViewById(R.id.poi_confirm_card_top_reminder_image_view);
        topLayout = findViewById(R.id.poi_confirm_top_layout);
        upText = findViewById(R.id.poi_confirm_card_up_text);
        displayText = findViewById(R.id.poi_confirm_display_text);
        bottomText = findViewById(R.id.poi_confirm_card_bottom_text);
        button = findViewById(R.id.poi_confirm_card_button);

        // The card spans its parent's width and is as tall as its content.
        ConstraintLayout.LayoutParams layoutParams =
                new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setBackgroundResource(R.drawable.poi_select_address_bottom_card_background);

    }

    public void setBottomCardAddress(PoiConfirmAddress addressPoi) {

           // With a null address or poi the old texts stay on screen, but the button below is
           // still re-enabled.
           if (addressPoi != null && addressPoi.getPoi() != null) {
            displayText.setText(addressPoi.getDisplayName());

            RpcPoiExtendInfo rpcPoiExtendInfo = addressPoi.getPoi().extend_info;
            if (rpcPoiExtendInfo != null) {
                // cardBottom fills bottomText and cardTop fills upText; a null or empty entry
                // hides that line.
                if (rpcPoiExtendInfo.dropOffCardInfo != null) {
                    bindCardText(rpcPoiExtendInfo.dropOffCardInfo.cardBottom, bottomText);
                    bindCardText(rpcPoiExtendInfo.dropOffCardInfo.cardTop, upText);
                }
                // The reminder is updated whenever extend_info exists, even without drop-off card
                // info.
                setTopReminderView(rpcPoiExtendInfo.dropOffUpSideDesc);
            }
        }
        // Runs on every call, so binding any address undoes an earlier disabled state.
        button.setBackgroundResource(R.drawable.poi_one_address_confirm_button_selector);
        button.setClickable(true);
    }

    /***
     * 设置顶部信息
     *
     * @param dropOffUpSideDesc
     */
    private void setTopReminderView(DropOffUpSideDesc dropOffUpSideDesc) {
        if (dropOffUpSideDesc != null) {
            List<AddressAttribute> addressAttributes = dropOffUpSideDesc.address_attribute;
            final String contentText = dropOffUpSideDesc.contentText;

            // An empty text hides the banner and skips tracking and the icon load.
            if (TextUtils.isEmpty(contentText)) {
                topLayout.setVisibility(GONE);
                return;
            }
            AddressTrack.trackTopReminder(addressParam, contentText);
            if (addressAttributes != null && !addressAttributes.isEmpty()) {
                // Each attribute colours the characters from location up to location + length:
                // with text "abcdef", location 2 and length 3 colour "cde".
                SpannableString ss = new SpannableString(contentText);
                try {
                    for (AddressAttribute addressAttribute : addressAttributes) {
                        ForegroundColorSpan colorSpan = new
                                ForegroundColorSpan(Color.parseColor(addressAttribute.color));
                        ss.setSpan(colorSpan, addressAttribute.location,
                                addressAttribute.location + addressAttribute.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    topReminderText.setText(ss);
                } catch (Exception e) {
                    topReminderText.setText(contentText);
                }

            } else {
                topReminderText.setText(contentText);
            }

            // The same default drawable is used as placeholder and error image, so a missing or
            // failing icon URL still shows an icon.
            Glide.with(getContext().getApplicationContext())
                    .load(dropOffUpSideDesc.icon_url)
                    .placeholder(R.drawable.poi_confirm_bottom_default_icon)
                    .error(R.drawable.poi_confirm_bottom_default_icon)
                    .into(topReminderImage);
            topLayout.setVisibility(VISIBLE);
        } else {
            topLayout.setVisibility(GONE);
        }
    }

    /**
     * Shows textView with content, and contentColor when it parses; null input or empty content
     * hides the view.
     */
    public void bindCardText(ContentAndColor contentAndColor, TextView textView) {
        if (contentAndColor != null) {
            String content = contentAndColor.content;
            String contentColor = contentAndColor.contentColor;
            if (!TextUtils.isEmpty(content)) {
                textView.setText(content);
                if (!TextUtils.isEmpty(contentColor)) {
                    // An unparseable colour leaves the current text colour in place.
                    try {
                        textView.setTextColor(Color.parseColor(contentColor));
                    } catch (IllegalArgumentException e) {
                        // keep current colour
                    }
                }
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public void setmParam(AddressParam addressParam) {
        this.addressParam = addressParam;
    }

    /**
     * 地址不可用状态
     *
     * @param errorMessage
     */
    public void setBottomCardDisableState(CharSequence errorMessage) {
        // Hides the banner and both extra lines; an empty message keeps the display text already
        // shown.
        topLayout.setVisibility(GONE);
        upText.setVisibility(GONE);
        bottomText.setVisibility(GONE);
        if (!TextUtils.isEmpty(errorMessage)) {
            displayText.setText(errorMessage);
        }
        button.setBackgroundResource(R.drawable.poi_one_address_confirm_button_disable_bg);
        // Not clickable, so taps on the button are ignored while the address is unusable.
        button.setClickable(false);

    }

  public void setBottomCardButtonState(boolean canClick) {
        // Changes only the button; texts and banner keep their current state.
        button.setBackgroundResource(canClick ? R.drawable.poi_one_address_confirm_button_selector : R.drawable.poi_one_address_confirm_button_disable_bg);
        button.setClickable(canClick);
    }
}
