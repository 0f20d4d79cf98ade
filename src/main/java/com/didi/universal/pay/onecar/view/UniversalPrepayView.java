/*
 * Shows a prepay or guaranty payment panel and sends the user's taps to a PrepayCallback. A
 * presenter drives it through the PrepayView methods. showLoading picks one of three loading
 * styles and sets payMode. update redraws the title, fee rows, the two pay method lists and the
 * buttons from a UniversalViewModel. showError, showSuccess and showContent end a loading phase.
 * The code shares three pieces of state: payMode, the protocol switch selection and the model's
 * mPayModel.state. Clicks, errors and the success text branch on payMode. Most item taps are
 * ignored while the switch is off. The pay button helpers write state back into the model so a
 * later update redraws consistently.
 */
package com.didi.universal.pay.onecar.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.didi.sdk.util.ClickUtil;
import com.didi.sdk.util.ResourceUtils;
import com.didi.sdk.view.dialog.LoadingDialog;
import com.didi.universal.pay.biz.model.ErrorMessage;
import com.didi.universal.pay.biz.model.UniversalPayItemModel;
import com.didi.universal.pay.biz.model.UniversalViewModel;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.view.contract.PayItemListener;
import com.didi.universal.pay.onecar.view.contract.PrepayCallback;
import com.didi.universal.pay.onecar.view.contract.PrepayView;

import java.util.List;

public class UniversalPrepayView extends UniversalPaymentBaseLinearLayout implements View.OnClickListener, PrepayView {

    /**
     * Kept so the error dialog can be built and the query-loading string read.
     */
    private Context context;

    /**
     * Main content container; it is hidden while the full-screen loading or an error is shown, and
     * hideLoadingView makes it visible again.
     */
    private LinearLayout bizView;

    private ImageView loadingIcon;
    private LinearLayout loadingLayout;
    private TextView loadingText;

    /**
     * Spinner that replaces the pay button while paying; its drawable must be an AnimationDrawable
     * because showPayBtnLoading casts it.
     */
    private ImageView payBtnLoadingIcon;

    /**
     * Created on the first showLoadingDialog call and reused after that, so its message is set
     * only once.
     */
    private LoadingDialog loadingDialog;
    private ErrorDialog errorDialog;

    private TextView titleView;
    private TextView subtitleView;

    /**
     * Selected means the agreement is accepted; it starts selected. While unselected, the platform
     * list and the non-guaranty pay list ignore taps, and toggleProtocol disables the pay button.
     */
    public ImageView protocolSwitch;
    private LinearLayout protocolLayout;

    public UniversalPayMethodView platformMethodView;
    public UniversalPayMethodView payMethodView;

    /**
     * Holds one UniversalFailStateView, rebuilt on each guaranty error.
     */
    private LinearLayout guarantyErrorLayout;

    /**
     * Last model passed to update, null until then; toggleProtocol and the pay button helpers
     * change its mPayModel.state in place.
     */
    private UniversalViewModel viewModel;

    private TextView payButton;
    private TextView secondButton;

    /**
     * Null until bindPrepayActions is called; onClick ignores every tap while it is null.
     */
    public PrepayCallback actionListener;

    private FragmentManager fragmentManager;


    /**
     * Set once the "more" text is tapped, so later updates un-hide every outside pay item and the
     * list stays expanded.
     */
    public boolean payListExpanded;
    public TextView payListMoreText;

    private LinearLayout feeCouponList;

    /**
     * 2 after a GET_GUARANTY_INFO load, otherwise 1; it decides the error style, the button
     * actions and the success text.
     */
    private int payMode = 1;

    private ImageView payMethodLine;

    /**
     * The fragment manager is kept only to show the loading dialog.
     */
    public UniversalPrepayView(Context context, FragmentManager fragmentManager) {
        super(context, null);
        this.context = context;
        this.fragmentManager = fragmentManager;
        initViews();
    }

    /**
     * Inflates the layout into this view and registers this view as the click handler for the
     * close view, protocol link, protocol switch and both buttons.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.universal_prepay_layout, this);

        bizView = (LinearLayout) (findViewById(R.id.universal_prepay_biz_view));

        findViewById(R.id.universal_prepay_close).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.universal_prepay_title);
        subtitleView = (TextView) findViewById(R.id.universal_prepay_subtitle);

        feeCouponList = (LinearLayout) findViewById(R.id.universal_prepay_fee_coupon_list);

        platformMethodView = (UniversalPayMethodView) findViewById(R.id.universal_prepay_platform_method);
        payMethodView = (UniversalPayMethodView) findViewById(R.id.universal_prepay_pay_method);
        payMethodLine = (ImageView) (findViewById(R.id.universal_prepay_pay_method_line));

        payListMoreText = (TextView) findViewById(R.id.universal_prepay_pay_list_more);
        payButton = (TextView) findViewById(R.id.universal_prepay_btn);
        secondButton = (TextView) findViewById(R.id.universal_second_btn);

        guarantyErrorLayout = (LinearLayout) (findViewById(R.id.universal_guaranty_error_layout));

        payBtnLoadingIcon = (ImageView) findViewById(R.id.universal_prepay_btn_loading);

        loadingLayout = (LinearLayout) findViewById(R.id.universal_prepay_loading);
        loadingText = (TextView) findViewById(R.id.universal_prepay_loading_text);
        loadingIcon = (ImageView) findViewById(R.id.universal_prepay_loading_icon);

        findViewById(R.id.universal_prepay_protocol_url).setOnClickListener(this);
        protocolLayout = (LinearLayout) findViewById(R.id.universal_prepay_protocol_ll);
        protocolSwitch = (ImageView) findViewById(R.id.universal_prepay_protocol_switch);
        protocolSwitch.setOnClickListener(this);
        // Starting selected lets pay methods be tapped before the user touches the switch.
        protocolSwitch.setSelected(true);

        payButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
    }

    /**
     * Every call resets payMode, so a GET_GUARANTY_INFO load gives 2 and any other action gives 1.
     * Pay-info and guaranty-info loads show the full-screen spinner, CLICK_PAY_BTN swaps the pay
     * button for its spinner, and any other action opens the modal loading dialog.
     */
    @Override
    public void showLoading(IUniversalPayView.Action action, String loadingText) {
        guarantyErrorLayout.setVisibility(GONE);
        payMode = action == IUniversalPayView.Action.GET_GUARANTY_INFO ? 2 : 1;
        if (action == IUniversalPayView.Action.GET_PAY_INFO || action == IUniversalPayView.Action.GET_GUARANTY_INFO) {
            showLoadingWithText(loadingText);
        } else if (action == IUniversalPayView.Action.CLICK_PAY_BTN) {
            showPayBtnLoading();
        } else {
            showLoadingDialog();
        }
    }

    /**
     * Ends the full-screen and dialog loading and hides the content. In payMode 2 the error
     * appears inline; otherwise it appears in a dialog.
     */
    @Override
    public void showError(ErrorMessage errorMessage) {
        hideLoadingView();
        dismissLoadingDialog();
        bizView.setVisibility(GONE);
        if (payMode == 2) {
            showGuarantyError(errorMessage);
        } else {
            showErrorDialog(errorMessage);
        }
    }

    /**
     * Hides any guaranty error, then shows the pay button again with a success text.
     */
    @Override
    public void showSuccess() {
        guarantyErrorLayout.setVisibility(GONE);
        showPaySuccess();
    }

    /**
     * Ends all three loading styles and shows the content again; hidePayBtnLoading also turns a
     * paying state 3 in the model back into 1.
     */
    @Override
    public void showContent() {
        guarantyErrorLayout.setVisibility(GONE);
        hideLoadingView();
        dismissLoadingDialog();
        hidePayBtnLoading();
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * The model is stored even when null, but a null model stops before any redraw. A guaranty
     * view makes the protocol row INVISIBLE, which keeps its space, and removes the divider. The
     * lists are drawn before the buttons.
     */
    @Override
    public void update(UniversalViewModel data) {
        viewModel = data;
        if (data == null) {
            return;
        }
        protocolLayout.setVisibility(data.isGuarantyView ? INVISIBLE : VISIBLE);
        payMethodLine.setVisibility(data.isGuarantyView ? GONE : VISIBLE);
        setTitleAndSubtitle(data.title, data.subTitle);
        renderFeeList(data);
        renderPlatformMethods(data);
        renderPayMethods(data);
        setPayBtnText(data.mPayModel);
        setSecondBtnText(data.mPayModelSecond);
    }

    @Override
    public void bindPrepayActions(PrepayCallback listener) {
        this.actionListener = listener;
    }

    /**
     * The inverse flag goes to the base class intercept: disabling makes setIntercept(true).
     */
    @Override
    public void setViewEnabled(boolean enabled) {
        setIntercept(!enabled);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * A null or empty title, or one equal to the generic universal_title string, is replaced with
     * the prepay title; an empty subtitle falls back to the prepay description.
     */
    private void setTitleAndSubtitle(CharSequence title, CharSequence subtitle) {
        if (title == null || (TextUtils.isEmpty(title.toString()) || TextUtils.equals(title, getResources().getString(R.string.universal_title)))) {
            title = getResources().getString(R.string.universal_prepay_title);
        }

        if (subtitle == null || TextUtils.isEmpty(subtitle.toString())) {
            subtitle = getResources().getString(R.string.universal_prepay_description);
        }

        titleView.setText(title);
        subtitleView.setText(subtitle);

    }

    /**
     * Taps are debounced by ClickUtil. Close reports onReady. The protocol link reports onPayError
     * with an event key and then calls closeView. The switch only toggles locally.
     */
    @Override
    public void onClick(View v) {
        if (!ClickUtil.isFastDoubleClick() && actionListener != null) {
            int id = v.getId();
            if (id == R.id.universal_prepay_close) {
                actionListener.onReady();
            } else if (id == R.id.universal_prepay_btn) {
                // Example: after a guaranty-info load (payMode 2) the main button calls
                // showPrepay; in any other mode it calls onFinish.
                if (payMode == 2) {
                    actionListener.showPrepay();
                } else {
                    actionListener.onFinish();
                }

            } else if (id == R.id.universal_prepay_protocol_switch) {
                toggleProtocol();
            } else if (id == R.id.universal_prepay_protocol_url) {
                actionListener.onPayError("prepayment_agreement_ck");
                actionListener.closeView();
            } else if (id == R.id.universal_second_btn) {
                // The second button branches the other way round: payMode 2 calls showPayResult,
                // and payMode 1 calls showGuaranty.
                if (payMode == 2) {
                    actionListener.showPayResult();
                } else {
                    actionListener.showGuaranty();
                }
            }
        }
    }

    /**
     * Old children are removed first, so repeated errors leave a single fail view.
     */
    private void showGuarantyError(ErrorMessage errorMessage) {
        guarantyErrorLayout.setVisibility(VISIBLE);
        guarantyErrorLayout.removeAllViews();
        UniversalFailStateView failView = new UniversalFailStateView(getContext());
        failView.setupView(errorMessage);
        guarantyErrorLayout.addView(failView);
    }

    /**
     * The text is updated on each call. The rotation starts only when the layout is not yet
     * visible, so repeated loads do not restart it: 0 to 359 degrees around the centre every 1500
     * ms, linear and endless.
     */
    private void showLoadingWithText(String msg) {
        bizView.setVisibility(GONE);
        loadingText.setText(msg);
        if (loadingLayout.getVisibility() != VISIBLE) {
            RotateAnimation animation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1500);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setFillAfter(true);
            animation.setInterpolator(new LinearInterpolator());
            loadingIcon.startAnimation(animation);
            loadingLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the full-screen loading and shows the content container again.
     */
    private void hideLoadingView() {
        loadingLayout.clearAnimation();
        loadingLayout.setVisibility(GONE);
        bizView.setVisibility(VISIBLE);

    }

    /**
     * The isAdded check keeps a second call from showing the same fragment again while it is
     * already added.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
            String message = ResourceUtils.getString(context, R.string.universal_prepay_queryloading);
            loadingDialog.setContent(message, false);
        }
        if (!loadingDialog.isAdded()) {
            loadingDialog.show(fragmentManager, "");
        }
    }

    /**
     * Dismissing with state loss allowed lets this run even after the host has saved its state.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * The second button exists only when its model has non-empty text; otherwise it is GONE.
     */
    private void setSecondBtnText(UniversalViewModel.PayButtonModel payModel) {
        if (payModel == null || TextUtils.isEmpty(payModel.text)) {
            secondButton.setVisibility(GONE);
        } else {
            secondButton.setVisibility(VISIBLE);
            secondButton.setText(payModel.text);
        }
    }

    /**
     * A null model leaves the button as it is. A state outside 1 to 3 changes only the text. In
     * state 3 the button is GONE, so the text check skips the text and the old label stays.
     */
    private void setPayBtnText(UniversalViewModel.PayButtonModel payModel) {
        if (payModel == null) {
            return;
        }

        // state: 1 enabled, 2 disabled, 3 paying
        if (payModel.state == 1) {
            hidePayBtnLoading();
        } else if (payModel.state == 2) {
            disablePayBtn();
        } else if (payModel.state == 3) {
            showPayBtnLoading();
        }

        if (payButton.getVisibility() == VISIBLE) {
            payButton.setText(payModel.text);
        }
    }

    /**
     * Rebuilds the fee rows from scratch on each update. Only rows with a url are clickable, and a
     * tap reports the item's type, name and url through onPayResult. An empty or missing list
     * hides the container.
     */
    private void renderFeeList(UniversalViewModel viewModel) {
        feeCouponList.removeAllViews();
        List<UniversalViewModel.FeeItemModel> list = viewModel.mTotalFeeList;
        if (list == null || list.size() == 0) {
            feeCouponList.setVisibility(GONE);
            return;
        } else {
            feeCouponList.setVisibility(VISIBLE);
        }
        for (final UniversalViewModel.FeeItemModel item : list) {
            UniversalTopAreaView v = new UniversalTopAreaView(getContext());
            if (!TextUtils.isEmpty(item.url)) {
                v.setData(item.label, item.subLabel, item.amount, item.amountDesc, item.icon, true, "", item.extra);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionListener.onPayResult(item.type, item.name, item.url);
                    }
                });
            } else {
                v.setData(item.label, item.subLabel, item.amount, item.amountDesc, item.icon, false, "", item.extra);
            }
            feeCouponList.addView(v);
        }
    }

    /**
     * Shows the subset returned by getPlatformpayList. Taps are ignored while the protocol switch
     * is off. State 1 reports onStateChanged(id, false) only when canCancel. State 2 reports true.
     * Both mark the tapped row as loading first. State 3 sends the item's url through onResult.
     */
    private void renderPlatformMethods(UniversalViewModel viewModel) {
        List<UniversalPayItemModel> methodList = UniversalViewModel.getPlatformpayList(viewModel.paychannelsModel);
        if (methodList == null || methodList.size() == 0) {
            platformMethodView.setVisibility(GONE);
        } else {
            platformMethodView.setVisibility(VISIBLE);
            platformMethodView.setItems(methodList);
            platformMethodView.listener = new PayItemListener() {

                @Override
                public void onItemSelected(int position, UniversalPayItemModel item) {
                    if( !protocolSwitch.isSelected() ){
                        return;
                    }
                    switch (item.getState()) {
                        case 1:
                            if (item.canCancel) {
                                platformMethodView.setLoadingItem(position);
                                actionListener.onStateChanged(item.id, false);
                            }
                            break;
                        case 2:
                            if (actionListener != null) {
                                platformMethodView.setLoadingItem(position);
                                actionListener.onStateChanged(item.id, true);
                            }
                            break;
                        case 3:
                            if (actionListener != null) {
                                actionListener.onResult(item.id, item.url);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * Draws the subset returned by getOutsidepayList and hides both the list and the "more" text
     * when it is empty. If the user expanded earlier, every item is un-hidden before drawing. The
     * listener depends on whether this is a guaranty view.
     */
    private void renderPayMethods(UniversalViewModel viewModel) {
        final List<UniversalPayItemModel> paychannelsModel = viewModel.paychannelsModel;
        final List<UniversalPayItemModel> methodList = UniversalViewModel.getOutsidepayList(paychannelsModel);
        if (methodList == null || methodList.size() == 0) {
            payMethodView.setVisibility(GONE);
            payListMoreText.setVisibility(GONE);
            return;
        }

        if (payListExpanded) {
            for (UniversalPayItemModel model : methodList) {
                model.isHidden = false;
            }
        }

        payMethodView.setVisibility(VISIBLE);
        payMethodView.setItems(paychannelsModel);
        bindPayMethodListener(payMethodView, viewModel.isGuarantyView);

        final List<UniversalPayItemModel> outsidePayList = methodList;
        payMethodView.setItems(outsidePayList);


        // If the list still hides items, the "more" text appears. Tapping it hides itself,
        // un-hides all outside items, redraws them and sets payListExpanded so later updates stay
        // expanded.
        if (payMethodView.hasHiddenItem()) {
            payListMoreText.setVisibility(VISIBLE);
            payListMoreText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    payListMoreText.setVisibility(GONE);
                    for (UniversalPayItemModel payItem : methodList) {
                        payItem.isHidden = false;
                    }
                    payMethodView.setItems(methodList);
                    payListExpanded = true;
                }
            });

        } else {
            payListMoreText.setVisibility(GONE);
        }
    }

    /**
     * The guaranty listener ignores the protocol switch. It reports onPayTypeChanged for state 1,
     * only when canCancel, and for state 2, and does nothing for state 3. The other listener
     * behaves like the platform list, gated by the switch.
     */
    private void bindPayMethodListener(final UniversalPayMethodView payMethodView, final boolean isGuaranty) {
        if (isGuaranty) {
            payMethodView.listener = new PayItemListener() {
                @Override
                public void onItemSelected(int position, UniversalPayItemModel item) {
                    switch (item.getState()) {
                        case 1:
                            if (item.canCancel) {
                                payMethodView.setLoadingItem(position);
                                actionListener.onPayTypeChanged(item.id);
                            }
                            break;
                        case 2:
                            if (actionListener != null) {
                                payMethodView.setLoadingItem(position);
                                actionListener.onPayTypeChanged(item.id);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        } else {
            payMethodView.listener = new PayItemListener() {
                @Override
                public void onItemSelected(int position, UniversalPayItemModel item) {

                    if( !protocolSwitch.isSelected() ){
                        return;
                    }

                    switch (item.getState()) {
                        case 1:
                            if (item.canCancel) {
                                payMethodView.setLoadingItem(position);
                                actionListener.onStateChanged(item.id, false);
                            }
                            break;
                        case 2:
                            if (actionListener != null) {
                                payMethodView.setLoadingItem(position);
                                actionListener.onStateChanged(item.id, true);
                            }
                            break;
                        case 3:
                            if (actionListener != null) {
                                actionListener.onResult(item.id, item.url);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * Flips the switch. When a model with a pay button and channels exists, the pay button state
     * becomes 1 if now selected and 2 if not, and update redraws. Example: unchecking sets state
     * 2, so setPayBtnText calls disablePayBtn. With no model only the switch changes.
     */
    private void toggleProtocol() {
        protocolSwitch.setSelected(!protocolSwitch.isSelected());
        if (viewModel != null && viewModel.mPayModel != null && viewModel.paychannelsModel != null) {
            if (protocolSwitch.isSelected()) {
                viewModel.mPayModel.state = 1;
            } else {
                viewModel.mPayModel.state = 2;
            }
            update(viewModel);
        }
    }

    /**
     * The first call builds the dialog, centres it and sets its width to 80% of the screen width;
     * a 1080 px wide screen gives int(864.0) = 864. While the dialog is already showing, a new
     * error message is dropped.
     */
    private void showErrorDialog(ErrorMessage error) {
        if (errorDialog == null) {
            errorDialog = new ErrorDialog(context, R.style.Translucent_NoTitle_Dialog);
            Window dialogWindow = errorDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);

            WindowManager wm = errorDialog.getWindow().getWindowManager();

            DisplayMetrics d = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(d);
            lp.width = (int) (d.widthPixels * 0.8);
            dialogWindow.setAttributes(lp);
        }
        if (errorDialog.isShowing()) {
            return;
        } else {
            errorDialog.setErrorMessage(error);
            errorDialog.show();
        }
    }

    /**
     * Writing state 3 into the model means a later update with the same model shows the spinner
     * again instead of the button.
     */
    private void showPayBtnLoading() {
        payButton.setVisibility(GONE);
        payBtnLoadingIcon.setVisibility(VISIBLE);
        AnimationDrawable anim = (AnimationDrawable) (payBtnLoadingIcon.getDrawable());
        anim.start();

        if (viewModel != null && viewModel.mPayModel != null) {
            viewModel.mPayModel.state = 3;
        }
    }

    /**
     * Only a paying state 3 goes back to 1; a disabled state 2 in the model is left alone, even
     * though the button is re-enabled here.
     */
    private void hidePayBtnLoading() {
        payBtnLoadingIcon.setVisibility(GONE);
        payButton.setVisibility(VISIBLE);
        payButton.setEnabled(true);

        if (viewModel != null && viewModel.mPayModel != null && viewModel.mPayModel.state == 3) {
            viewModel.mPayModel.state = 1;
        }
    }

    /**
     * Changes only the views; the model state is not touched.
     */
    private void disablePayBtn() {
        payBtnLoadingIcon.setVisibility(GONE);
        payButton.setVisibility(VISIBLE);
        payButton.setEnabled(false);
    }

    /**
     * The success text depends on payMode: guaranty success for 2, pay success otherwise.
     */
    private void showPaySuccess() {
        payBtnLoadingIcon.setVisibility(GONE);
        payButton.setVisibility(VISIBLE);
        if (payMode == 2) {
            payButton.setText(R.string.universal_guaranty_success);
        } else {
            payButton.setText(R.string.universal_pay_success);
        }
    }

}
