/*
 * Switches one composite view between a loading bar and several icon-and-message result screens,
 * chosen by a byte state code. Every constructor inflates the layout once and caches the child
 * views. Each showState call then sets their visibility, the message text, the view the message is
 * anchored under, and an optional action button whose clicks go to the caller's listener.
 */
package com.garmetro.finance.dcep.view.state;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmetro.finance.dcep.R;
import com.garmetro.finance.dcep.view.loading.DcepLoadingBar;

/**
 * 状态展示view
 * 1、loading
 * 2、success
 * 3、error
 * 4、net error
 * 5、fail
 */
public class DcepStateView extends ConstraintLayout {
    private ImageView imageView;
    private DcepLoadingBar loadingBar;
    private TextView descTextView;
    private TextView operationTextView;
    /**
     * Kept so showState can look up string resources.
     */
    private Context context;

    public DcepStateView(Context context) {
        super(context);
        initViews(context);
    }

    public DcepStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DcepStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the layout with this view as its parent and caches the four children. Every
     * constructor calls it, so showState can assume these fields are set.
     */
    private void initViews(Context context) {
        this.context = context;
        View rootView = inflate(context, R.layout.dcep_state_layout, this);
        imageView = (ImageView) rootView.findViewById(R.id.state_imageView);
        loadingBar = (DcepLoadingBar) rootView.findViewById(R.id.state_loadingBar);
        descTextView = (TextView) rootView.findViewById(R.id.desc_textView);
        operationTextView = (TextView) rootView.findViewById(R.id.operation_textView);
    }

    /**
     * Each recognised state sets the visibility of the image, the loading bar and the button, so
     * no reset from the previous state is needed. Any code other than 16 to 20 falls to default
     * and leaves the view as it was.
     */
    public void showState(byte state, String desc, OnStateActionListener onClickListener) {
        // Each case sets this top constraint to whichever of the loading bar or the icon it makes
        // visible.
        LayoutParams layoutParams = (LayoutParams) descTextView.getLayoutParams();
        switch (state) {
            // Shows the loading bar and uses the caller's desc as given, with no fallback text,
            // and hides the button.
            case 16:
                imageView.setVisibility(GONE);
                loadingBar.setVisibility(VISIBLE);
                loadingBar.startLoading();
                descTextView.setText(desc);
                layoutParams.topToBottom = R.id.state_loadingBar;
                operationTextView.setVisibility(GONE);
                break;
            // Ignores desc and the listener, and shows the fixed success string with no button.
            case 17:
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(R.mipmap.dcep_success_icon);
                loadingBar.setVisibility(GONE);
                descTextView.setText(context.getResources().getString(R.string.dcep_pay_success));
                layoutParams.topToBottom = R.id.state_imageView;
                operationTextView.setVisibility(GONE);
                break;
            case 18:
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(R.mipmap.dcep_error_icon);
                loadingBar.setVisibility(GONE);
                // A null or empty desc falls back to the network error string.
                if (TextUtils.isEmpty(desc)) {
                    desc = context.getResources().getString(R.string.dcep_network_error);
                }
                descTextView.setText(desc);
                layoutParams.topToBottom = R.id.state_imageView;
                operationTextView.setVisibility(VISIBLE);
                operationTextView.setText(context.getResources().getString(R.string.dcep_retry));
                operationTextView.setBackgroundResource(R.drawable.dcep_retry_bg);
                // The retry button forwards clicks to the caller's listener; a null listener
                // leaves the button with no click handler.
                operationTextView.setOnClickListener(onClickListener);
                break;
            // Uses the network icon and the fixed network error text, ignoring desc, but offers
            // the same retry button as state 18.
            case 19:
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(R.mipmap.dcep_net_icon);
                loadingBar.setVisibility(GONE);
                descTextView.setText(context.getResources().getString(R.string.dcep_network_error));
                layoutParams.topToBottom = R.id.state_imageView;
                operationTextView.setVisibility(VISIBLE);
                operationTextView.setText(context.getResources().getString(R.string.dcep_retry));
                operationTextView.setBackgroundResource(R.drawable.dcep_retry_bg);
                operationTextView.setOnClickListener(onClickListener);
                break;
            // Same icon and desc fallback as state 18, but the button gets the known background
            // and label instead of retry.
            case 20:
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(R.mipmap.dcep_error_icon);
                loadingBar.setVisibility(GONE);
                if (TextUtils.isEmpty(desc)) {
                    desc = context.getResources().getString(R.string.dcep_network_error);
                }
                descTextView.setText(desc);
                layoutParams.topToBottom = R.id.state_imageView;
                operationTextView.setOnClickListener(onClickListener);
                operationTextView.setVisibility(VISIBLE);
                operationTextView.setBackgroundResource(R.drawable.dcep_known_bg);
                operationTextView.setText(context.getResources().getString(R.string.dcep_pay_known));
                break;
            default:
                break;
        }
    }

    /**
     * Adds no methods to View.OnClickListener; showState installs it directly as the button's
     * click listener.
     */
    public interface OnStateActionListener extends OnClickListener {

    }
}
