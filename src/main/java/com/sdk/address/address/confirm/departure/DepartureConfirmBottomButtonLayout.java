/*
 * Renders the bottom card of the departure confirmation: the chosen departure's display name, an
 * optional title and subtitle, and the confirm button's colors, all taken from the address's
 * extend_info. setBottomCardAddress is the main entry and records the address later returned by
 * getConfirmAddress. setOnlyShowPoiDisplayText is an alternate mode that shows only a name.
 * Touches the children leave unhandled are consumed above the screen's bottom 55 dp, so they do
 * not reach views beneath the card.
 */
package com.sdk.address.address.confirm.departure;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.util.SystemUtil;
import com.sdk.address.R;
import com.sdk.address.util.AddressUtil;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiExtendInfo;

public class DepartureConfirmBottomButtonLayout extends ConstraintLayout {

    public Button confirmButton;

    private TextView departureTitleView;

    public TextView departureNameView;

    private TextView changeDepartureView;

    @ColorInt
    private int enabledTextColor;

    @ColorInt
    private int disabledTextColor;

    /**
     * Field initializers run after the superclass constructor, so getContext() is valid here; 55
     * dp is 165 px at 3x density.
     */
    private int bottomTouchHeight = AddressUtil.dp2px(getContext(), 55.0F);

    /**
     * Read once at construction and not refreshed afterwards.
     */
    private int screenHeight = SystemUtil.getScreenHeight();

    private RpcPoi confirmAddress;

    public DepartureConfirmBottomButtonLayout(Context context) {
        this(context, null);
    }

    public DepartureConfirmBottomButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DepartureConfirmBottomButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.departure_confirm_bottom_layout, this);
        setBackgroundResource(R.drawable.departure_shadow_bg);
        confirmButton = (Button) findViewById(R.id.confirm_departure);
        departureTitleView = (TextView) findViewById(R.id.departure_title);
        departureNameView = (TextView) findViewById(R.id.departure_name);
        changeDepartureView = (TextView) findViewById(R.id.click_change_departure);
        // Fallback text color for card lines that come without a server color.
        enabledTextColor = getResources().getColor(R.color.poi_address_confirm_view_text_color);
        disabledTextColor = getResources().getColor(R.color.poi_address_confirm_disable_color);
    }

    public void disableConfirmButton() {
        setConfirmButtonClickableAndEnable(false);
    }

    /**
     * Hides title and subtitle and gives the name a 20 dp bottom margin; a later
     * setBottomCardAddress may show title and subtitle again but does not reset this margin.
     */
    public void setOnlyShowPoiDisplayText(String displayText) {
        departureNameView.setText(displayText);
        departureTitleView.setVisibility(GONE);
        changeDepartureView.setVisibility(GONE);
        setBottomMargin(departureNameView, 20);
    }

    public void setConfirmButtonClickableAndEnable(boolean enable) {
        confirmButton.setClickable(enable);
        confirmButton.setEnabled(enable);
    }

    public void setBottomCardAddress(DepartureAddress addressWrapper) {
        // A missing wrapper or address leaves the card and confirmAddress unchanged.
        if (addressWrapper == null || addressWrapper.getAddress() == null) {
            return;
        }
        confirmAddress = addressWrapper.getAddress();
        departureNameView.setText(addressWrapper.getDepartureDisplayName());
        departureNameView.setTextColor(getResources().getColor(R.color.poi_address_text_normal));
        RpcPoiExtendInfo extendInfo = addressWrapper.getAddress().extend_info;
        // The subtitle is cleared first so the previous address's text does not linger when
        // cardBottom has no content.
        changeDepartureView.setText("");
        if (extendInfo != null) {
            if (extendInfo.startBottonCardInfo != null) {
                setCardText(extendInfo.startBottonCardInfo.cardTop, departureTitleView);
                setCardText(extendInfo.startBottonCardInfo.cardBottom, changeDepartureView);
            } else {
                departureTitleView.setVisibility(GONE);
                changeDepartureView.setVisibility(GONE);
            }

            // Button colors change only when this info is present; otherwise the colors from an
            // earlier address stay.
            if (extendInfo.startConfirmButtonInfo != null) {
                setConfirmButtonStyle(extendInfo.startConfirmButtonInfo);
            }
        } else {
            departureTitleView.setVisibility(GONE);
            changeDepartureView.setVisibility(GONE);
        }
    }

    /**
     * Content and color are handled apart: empty content hides the view but still applies the
     * color. A non-empty color must be a string Color.parseColor accepts, such as #RRGGBB, and a
     * missing color or object falls back to enabledTextColor.
     */
    public void setCardText(ContentAndColor contentAndColor, TextView textView) {
        if (contentAndColor != null) {
            String content = contentAndColor.content;
            String color = contentAndColor.contentColor;
            if (!TextUtils.isEmpty(content)) {
                textView.setText(content);
                textView.setVisibility(VISIBLE);
            } else {
                textView.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(color)) {
                textView.setTextColor(Color.parseColor(color));
            } else {
                textView.setTextColor(enabledTextColor);
            }
        } else {
            textView.setTextColor(enabledTextColor);
            textView.setVisibility(GONE);
        }
    }

    public void setConfirmButtonStyle(ContentAndColor info) {
        if (info != null) {
            String content = info.content;
            String contentColor = info.contentColor;
            String backgroundColor = info.backgroundColor;
            // The label always comes from the string resource; only the two colors come from info,
            // each applied only when non-empty.
            confirmButton.setText(R.string.poi_one_address_departure_confirm_bottom_button);
            if (!TextUtils.isEmpty(contentColor)) {
                confirmButton.setTextColor(Color.parseColor(contentColor));
            }
            if (!TextUtils.isEmpty(backgroundColor)) {
                confirmButton.setBackgroundColor(Color.parseColor(backgroundColor));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a 2,000 px screen and a 165 px band, unhandled touches at raw y below 1,835 are
        // consumed, and lower ones go to ConstraintLayout's normal handling.
        if (event.getRawY() < screenHeight - bottomTouchHeight) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void setBottomMargin(View child, int bottomMargin) {
        // Children inflated into this layout carry ConstraintLayout.LayoutParams, which the cast
        // relies on; bottomMargin is given in dp and converted to pixels.
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        lp.bottomMargin = AddressUtil.dp2px(getContext(), bottomMargin);
        child.setLayoutParams(lp);
    }

    public RpcPoi getConfirmAddress() {
        return confirmAddress;
    }
}
