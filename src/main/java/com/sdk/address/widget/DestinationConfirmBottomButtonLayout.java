/*
 * A bottom bar for confirming a destination: it shows the name of a chosen place and keeps that
 * place for the caller, with a confirm button that can be switched on and off. It swallows every
 * touch that reaches it.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.sdk.address.R;
import com.sdk.poibase.model.RpcPoi;

public class DestinationConfirmBottomButtonLayout extends RelativeLayout {
    private RpcPoi confirmAddress;

    public DestinationConfirmBottomButtonLayout(Context context) {
        super(context);
        initView();
    }

    public DestinationConfirmBottomButtonLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_destination_bottom_layout, this);
    }

    /**
     * Shows the place under the pin (its card text when it has one, else its name) and makes it
     * the address the confirm button hands on.
     */
    public void setBottomCardAddress(CommonAddressResult result) {
        // A null result clears both the kept address and the label; the poi's own display name,
        // when present, wins over the result's display name.
        confirmAddress = result == null ? null : result.getAddress();
        TextView name = findViewById(R.id.destination_confirm_address_name);
        String text = result == null ? null : result.getDisplayName();
        if (confirmAddress != null && confirmAddress.base_info != null) {
            text = confirmAddress.base_info.displayname;
        }
        name.setText(text);
    }

    public RpcPoi getConfirmAddress() {
        return confirmAddress;
    }

    public void setConfirmButtonClickableAndEnable(boolean enable) {
        // Looked up on each call; clickable and enabled are set together.
        View button = findViewById(R.id.confirm_destination);
        button.setClickable(enable);
        button.setEnabled(enable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps taps on the bar's empty areas from reaching views beneath
        // it.
        return true;
    }
}
