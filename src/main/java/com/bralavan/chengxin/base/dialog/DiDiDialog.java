/*
 * Dialog built on BaseDialog that shows an optional status icon, a custom icon, a title and a
 * description. setTitle and setDescription only store values; onStart copies them into the views
 * that onCreate looked up and picks the status icon from iconType. setConfirmButton and
 * setCancelButton register buttons that forward clicks to the DialogListener given to the
 * constructor.
 */
package com.bralavan.chengxin.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralavan.chengxin.base.R;
import com.bralavan.chengxin.base.util.StringUtils;

public class DiDiDialog extends BaseDialog {
    private String title = null;
    private int gravity = Gravity.CENTER;
    private String description = null;
    private IconType iconType = IconType.NONE;

    private TextView messageView;
    private TextView descriptionView;
    /**
     * 0 means no custom icon; the IconType constructor leaves it 0, so a dialog built that way
     * never shows iconImage.
     */
    private int iconResId;

    private DialogListener listener;

    public DiDiDialog(Context context, int iconResId, DialogListener listener) {
        super(context);
        this.listener = listener;
        this.iconResId = iconResId;
    }

    public DiDiDialog(Context context, IconType iconType, DialogListener listener) {
        super(context);
        this.listener = listener;
        // Null falls back to NONE so the switch in onStart never receives null.
        this.iconType = iconType == null ? IconType.NONE : iconType;
    }

    private void initViews() {
        messageView = (TextView) findViewById(R.id.tvMsg);
        descriptionView = (TextView) findViewById(R.id.tv_desp);
        // Hidden until onStart decides from description.
        descriptionView.setVisibility(View.GONE);
    }

    public void setConfirmButton(String confirmLabel) {
        // A null label falls back to the string resource; with a null listener the click reaches
        // no callback.
        if (confirmLabel == null)
            confirmLabel = getContext().getString(R.string.driver_sdk_confirm);
        setPositiveButton(confirmLabel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onConfirm();
            }
        });
    }

    public void setCancelButton(String cancelLabel) {
        if (cancelLabel == null)
            cancelLabel = getContext().getString(R.string.driver_sdk_cancel);
        setNegativeButton(cancelLabel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCancel();
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        // Empty or null input is ignored, so an earlier description cannot be cleared this way.
        if (TextUtils.isEmpty(description))
            return;
        this.description = description;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose lookups need the inflated views.
        super.setContentLayout(R.layout.driver_sdk_didi_dialog);
        initViews();
    }

    @Override
    protected void onStart() {
        // Runs at each start, so values set before showing take effect; statusIcon and iconImage
        // are inherited, not declared here.
        super.onStart();
        switch (iconType) {
            case RIGHT:
                statusIcon.setBackgroundResource(R.drawable.driver_sdk_icon_ok);
                statusIcon.setVisibility(View.VISIBLE);
                break;
            case INFO:
                statusIcon.setBackgroundResource(R.drawable.driver_sdk_icon_info);
                statusIcon.setVisibility(View.VISIBLE);
                break;
            default:
                statusIcon.setVisibility(View.GONE);
                break;
        }

        // The custom icon is separate from statusIcon and shows only for a nonzero resource id.
        if (iconResId != 0) {
            iconImage.setImageResource(iconResId);
            iconImage.setVisibility(View.VISIBLE);
        } else {
            iconImage.setVisibility(View.GONE);
        }

        // An empty title hides the message view entirely rather than showing blank text.
        if (!TextUtils.isEmpty(title)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(StringUtils.format(title));
            messageView.setGravity(gravity);
        } else {
            messageView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(description);
        }
    }


    public enum IconType {
        RIGHT,
        INFO,
        NONE
    }

}
