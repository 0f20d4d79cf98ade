/*
 * Renders the payment checkout screen from a DidipayGetPayInfo and switches among content,
 * loading, error, in-flight payment and result states by toggling three sibling layouts.
 * showPayInfo drives the flow. It records the sign mode and shows the content. It then fills the
 * discount and balance rows, the pay method row and the password-free contract row, in that order.
 * Taps on the close icon, pay method, discount and pay button are forwarded to the PayPresenter
 * given through setPresenter, as are balance switch toggles. Balance and contract display states
 * are written to ConfigManager, so every analytics event sent by trackEvent carries the latest
 * values.
 */
package com.didi.didipay.pay.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.didipay.R;
import com.didi.didipay.pay.track.AnalyticsTracker;
import com.didi.didipay.pay.presenter.PayPresenter;
import com.didi.didipay.pay.model.DidipayCardInfo;
import com.didi.didipay.pay.model.DidipayDiscount;
import com.didi.didipay.pay.model.DidipayGetPayInfo;
import com.didi.didipay.pay.model.DidipayOrderInfo;
import com.didi.didipay.pay.model.PayLoadState;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.util.AgreementUtils;
import com.didi.didipay.pay.util.AmountFormatter;
import com.didi.didipay.pay.util.ConfigManager;
import com.didi.didipay.pay.util.DeviceInfo;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.util.StatusBarUtils;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;
import com.didi.didipay.pay.view.loadingstate.DidipayLoadingStateView;
import com.didi.didipay.pay.view.password.DensityUtil;
import com.didi.didipay.pay.view.widget.DidiPayContractItemView;
import com.didi.didipay.pay.view.widget.DidipayPayItemView;
import com.didi.didipay.pay.view.widget.DidipayShowResultView;
import com.didi.didipay.pay.view.widget.DidipayTitleView;

import java.util.HashMap;

public class DidipayMainView extends LinearLayout implements
        View.OnClickListener,
        MainView{
    private LinearLayout contentLayout;
    private LinearLayout contentContainer;
    private LinearLayout loadingLayout;
    private DidipayLoadingStateView loadingView;
    private LinearLayout errorLayout;
    private DidipayErrorStateView errorView;
    private DidipayTitleView titleView;
    private TextView amountText;
    private DidipayPayItemView orderItem;
    private DidipayPayItemView payMethodItem;
    private DidipayPayItemView discountItem;
    private DidipayPayItemView changeItem;
    private DidiPayContractItemView contractItem;
    private TextView discountTipText;
    private TextView payButton;
    private ImageView payLoadingView;
    private PayPresenter presenter;
    /**
     * Set by bindPayMethod to the first displayed and selected card, even when that card needs
     * signing and its name is therefore not shown.
     */
    private DidipayCardInfo cardInfo;
    private DidipayShowResultView resultView;
    private RelativeLayout priceLayout;
    /**
     * Cleared by the first showPayInfo call, so the detail-shown event fires once per view
     * instance however often the info is rebound.
     */
    private boolean firstShow = true;
    /**
     * Refreshed from info.discount.isAvaiable() on each showPayInfo and sent as display_minus with
     * every tracked event.
     */
    private boolean hasDiscount = false;

    public DidipayMainView(Context context) {
        super(context);
        initViews();
    }

    public DidipayMainView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflates into this layout itself, so every findViewById below searches the inflated
        // didipay_main tree and must run after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_main, this);
        contentLayout = findViewById(R.id.didipay_main_contentlayout);
        contentContainer = findViewById(R.id.didipay_main_content_container);
        loadingLayout = findViewById(R.id.didipay_main_loadinglayout);
        loadingView = findViewById(R.id.didipay_main_loadinglayout_view);
        errorLayout = findViewById(R.id.didipay_main_errlayout);
        errorView = findViewById(R.id.didipay_main_errlayout_view);
        titleView = findViewById(R.id.didipay_main_title);
        amountText = findViewById(R.id.didipay_main_amount);
        orderItem = findViewById(R.id.didipay_main_order);
        payMethodItem = findViewById(R.id.didipay_main_pay_method);
        changeItem = findViewById(R.id.didipay_main_change);
        payMethodItem.setOnClickListener(this);
        discountItem = findViewById(R.id.didipay_main_discount);
        discountItem.setOnClickListener(this);
        contractItem = findViewById(R.id.didipay_main_contract);
        discountTipText = findViewById(R.id.didipay_main_discount_tip);
        // Strike-through styling applies to the origin_info text that bindDiscount places in this
        // view.
        discountTipText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        discountTipText.getPaint().setAntiAlias(true);
        payButton = findViewById(R.id.didipay_main_paybtn);
        payLoadingView = findViewById(R.id.didipay_pay_loading);
        resultView = findViewById(R.id.didipay_main_show_result);
        priceLayout = findViewById(R.id.didipay_price_layout);
        initTitle();
    }

    private void initTitle() {
        titleView.setLeftIcon(R.drawable.didipay_title_close);
        // The view handles the close tap itself, and onClick matches it by the
        // didipay_title_left_layout id; showResult later replaces this listener.
        titleView.setLeftClickListener(this);
        titleView.setDrawable(getResources().getDrawable(R.mipmap.didipay_pay_icon));
    }

    @SuppressLint("ResourceAsColor")
    private void bindDiscount(DidipayGetPayInfo info,boolean isSelected) {
        // Without order or extra info nothing is bound, so the balance row, its tracking state and
        // the price padding keep their previous values.
        if (info == null || info.order_info == null || info.extra_info==null) {
            return;
        }

        DidipayOrderInfo orderInfo = info.order_info;
        if(!TextUtils.isEmpty(info.extra_info.pay_info)){// 设置支付金额
            Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "DIN-Alternate-Bold.ttf");
            amountText.setText(AmountFormatter.format(info.extra_info.pay_info));
            amountText.setTypeface(customFont);
        }

        if (!TextUtils.isEmpty(orderInfo.body)) {// 设置消费内容
            orderItem.setRightText(orderInfo.body);
        }

        boolean display = true;

        if (info.extra_info == null || TextUtils.isEmpty(info.extra_info.origin_info)) {
            display = false;
        }
        // INVISIBLE rather than GONE keeps the tip's space in the price area when origin_info is
        // empty.
        discountTipText.setVisibility(display ? View.VISIBLE : View.INVISIBLE);
        if (display) {
            discountTipText.setText(info.extra_info.origin_info);
        }

        //优惠信息
        boolean noDiscount = info.discount == null || "0".equals(info.discount.display_type);
        // A missing discount or display_type "0" counts as no discount. The row gets
        // applyAttributes and, when isSelected, the no-coupon string in grey; the early return
        // further down then skips the rest of the discount styling.
        if (noDiscount) {
            discountItem.applyAttributes();
            if (isSelected) {
                discountItem.setRightTextAndColor(getResources().getString(R.string.didipay_coupon_no_use), R.color.color_666666);
            }
        }
        display = true;
        //balance 信息
        if (info.balance_info == null || !info.balance_info.isDisplay() && !"2".equals(info.balance_info.display_type)) {
            display = false;
        }

        changeItem.setVisibility(display ? View.VISIBLE : View.GONE);
        if (display) {
            int textColorRes;
            // Type "1" uses dark text. Any other shown type, such as "2", is greyed.
            if ("1".equals(info.balance_info.display_type)) {
                textColorRes = R.color.color_333333;
            } else {
                textColorRes = R.color.color_999999;
            }
            // A selected value of "1" means checked. The state is recorded before any toggle so
            // that the next tracked event already reports it.
            boolean isChecked = "1".equals(info.balance_info.selected);
            trackBalanceState(true, isChecked);
            changeItem.setRightIconChooseAble(isChecked);
            changeItem.setLeftTextAndColor(info.balance_info.detail_name, textColorRes);
            changeItem.setRightTextAndColor(info.balance_info.balance_name, textColorRes);
            changeItem.setTextSize(13.0F);
            // Only rows whose isDisplay() is true get a toggle callback. A row shown only because
            // of type "2" displays its state but reports no changes to the presenter.
            if (info.balance_info.isDisplay()) {
                changeItem.setSelectStateCallback(new DidipayPayItemView.SelectStateCallback() {
                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        DidipayMainView.this.trackBalanceState(true, isChecked);
                        presenter.onBalanceSelected(isChecked ? "1" : "0");
                    }
                });
            }
        } else {
            // A hidden balance row is recorded as "0" for tracking.
            trackBalanceState(false, false);
        }

        // showPayInfo calls bindContract after this method, so the contract visibility read here
        // is the one left by the previous bind. On the first call it is the layout's initial
        // state.
        updatePricePadding();

        // The no-discount case returns here, after the balance row is bound, so that balance
        // handling still runs for it.
        if (noDiscount) {
            return;
        }
        DidipayDiscount discount = info.discount;
        int textColorRes;
        // Display type "1" shows orange info text with a right arrow. Otherwise the text is dark
        // when isSelected and grey when not, and has no arrow.
        if ("1".equals(info.discount.display_type)) {
            textColorRes = R.color.color_FC9153;
        } else if (isSelected) {
            textColorRes = R.color.color_333333;
        } else {
            textColorRes = R.color.color_999999;
        }
        discountItem.setLeftTextAndColor(discount.title, R.color.color_FC9153);
        discountItem.setRightTextAndColor(discount.info, textColorRes);
        discountItem.setDescTextAndColor(discount.desc, textColorRes);
        discountItem.setRightIcon("1".equals(info.discount.display_type) ? true : false);
    }

    private void updatePricePadding() {
        // Bottom padding is 20dp when the contract row is visible and 5dp otherwise; the top
        // padding is always 20dp.
        if (contractItem.getVisibility() == View.VISIBLE) {
            priceLayout.setPadding(0, DensityUtil.dip2px(getContext(), 20), 0, DensityUtil.dip2px(getContext(), 20));
        } else {
            priceLayout.setPadding(0, DensityUtil.dip2px(getContext(), 20), 0, DensityUtil.dip2px(getContext(), 5));
        }
    }

    /**
     * 绑定免密签约信息
     *
     * @param signedBtnText   已经签约免密支付的按钮文案
     * @param unsignedBtnText 未签约免密支付的按钮文案
     */
    private void bindContract(final DidipayGetPayInfo info, final String signedBtnText, final String unsignedBtnText) {
        if (info == null || info.extra_info == null) {
            return;
        }
        // isNeedSign decides whether the contract row appears at all. isSelect is the server's
        // default switch state.
        boolean isNeedSign = info.extra_info.isNeedSign();
        boolean isSelect = info.extra_info.isSelectedSign();
        payButton.setOnClickListener(this);
        // Without signing, the pay button takes the plain text. The contract row is hidden, so
        // isContractAgreed reports no agreement.
        if (!isNeedSign) {
            contractItem.setVisibility(View.GONE);
            payButton.setText(unsignedBtnText);
            trackContractState(false, false);
            return;
        }
        // The row is set from the server's isSelect only when it first becomes visible. After that
        // the server value is ignored, and the user's choice kept in the tag is what counts.
        if (contractItem.getVisibility() != View.VISIBLE) {
            contractItem.setVisibility(View.VISIBLE);
            contractItem.setSwitchChecked(isSelect);
            payButton.setText(isSelect ? signedBtnText : unsignedBtnText);
            trackContractState(needSign(info), isSelect);
            contractItem.setTag(isSelect);
        }

        // Restores the stored choice on rebind. Example: the server sends isSelect true and the
        // user switches it off, so the tag holds false. The next showPayInfo leaves the row
        // visible, skips the block above, and shows the unsigned text with the switch off.
        if (contractItem.getTag() != null
                && contractItem.getTag() instanceof Boolean) {
            boolean isChecked = (boolean) contractItem.getTag();
            contractItem.setSwitchChecked(isChecked);
            payButton.setText(isChecked ? signedBtnText : unsignedBtnText);
        }

        // Re-registered on each bind. Writing the tag is what lets the next bind restore the
        // user's latest choice.
        contractItem.setSwitchClickListener(new DidiPayContractItemView.SwitchCheckListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                payButton.setText(isChecked ? signedBtnText : unsignedBtnText);
                DidipayMainView.this.trackContractState(true, isChecked);
                contractItem.setTag(isChecked);
            }
        });
        // 设置 富文本
        contractItem.setBtmSpannable(AgreementUtils.getAgreementText(getContext()), new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openAgreement(info.extra_info.agreement_info_url);
            }
        });
    }

    private void bindPayMethod(DidipayGetPayInfo info) {
        // Returns early when no card is both displayed and selected, which leaves the row's text,
        // description and height unchanged.
        if (hasNoSelectedCard(info)) {
            return;
        }
        DidipayCardInfo selectedCard = null;
        for (DidipayCardInfo card : info.bank_card_list) {
            if (card.isSelected() && card.isDisplay()) {
                // 只有无需签约的卡才展示名称
                selectedCard = card.needSign() ? null : card;
                cardInfo = card;
                break;
            }
        }

        // When the selected card needs signing, no name is set and the row keeps whatever right
        // text it already had.
        if (selectedCard != null) {
            payMethodItem.setRightText(selectedCard.dispay_name);
        }
        String combinePayDesc = info.extra_info == null ? null : info.extra_info.combine_pay_desc;
        payMethodItem.setDescTextAndColor(combinePayDesc, R.color.color_999999);
        // The row is 39dp tall, or 45dp when a combine_pay_desc line must fit under the name.
        int height = DensityUtil.dip2px(getContext(), 39);
        int aimHeight;
        if (!TextUtils.isEmpty(combinePayDesc)) {
            aimHeight = DensityUtil.dip2px(getContext(), 45);
        } else {
            aimHeight = height;
        }
        LayoutParams lpPayMethod = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                aimHeight);
        payMethodItem.setLayoutParams(lpPayMethod);
    }

    private boolean hasNoSelectedCard(DidipayGetPayInfo info) {
        if (info == null) {
            return true;
        }
        // The first card that is both displayed and selected ends the search; bindPayMethod
        // repeats the same test to find it.
        for (DidipayCardInfo card : info.bank_card_list) {
            if (card.isDisplay() && card.isSelected()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void showPayInfo(DidipayGetPayInfo info,boolean isSelected) {
        if (info == null) {
            return;
        }
        // The mode is stored in DeviceInfo before any row is bound: 2 when signing is needed, 1
        // otherwise.
        final int payType = getSignMode(info);
        DeviceInfo.getInstance(getContext()).setPayType(payType);
        // Content layout is shown before binding, which also resets the pay button from any
        // loading state.
        resetContainer();
        showContent();
        bindDiscount(info,isSelected);
        bindPayMethod(info);
        bindContract(info, (info.extra_info == null ? "" : info.extra_info.agreement_pay_btn_desc), (info.extra_info == null ? "" : info.extra_info.pay_btn_desc));

        // Set after binding and before the first-show event, so that event already carries the
        // current discount flag.
        hasDiscount = info.discount != null && info.discount.isAvaiable();
        if (firstShow) {
            firstShow = false;
            trackEvent("fin_pay_detail_sw");
        }
    }

    @Override
    public void showContent() {
        // Also calls setPayLoadState(NORMAL), so showing content brings back the pay button and
        // hides the spinner.
        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        setPayLoadState(PayLoadState.NORMAL);
    }

    @Override
    public void showLoading() {
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        loadingView.setState(DidipayLoadingStateView.State.LOADING_STATE);
        loadingView.setText(getResources().getString(R.string.didipay_loding_main_text));

    }

    @Override
    public void showError(boolean hasContent) {
        // A true flag hides the content behind the error layout. A false flag leaves the content
        // visible and hides the error layout.
        if (hasContent) {
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
        loadingLayout.setVisibility(View.GONE);
        loadingView.setState(DidipayLoadingStateView.State.HIDE_LOADING);
    }

    @Override
    public void showPaying() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        // Keeps the content visible but swaps the pay button for the animated spinner.
        setPayLoadState(PayLoadState.LOADING);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showFailure(DidipayErrorStateView.ErrorStateInfo errorStateInfo, DidipayErrorStateView.FailViewClickListener listener) {
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        // The failure layout takes the whole screen. Its buttons report to the given listener, not
        // to the presenter.
        errorLayout.setVisibility(View.VISIBLE);
        errorView.setupView(errorStateInfo);
        errorView.setFailViewClickListener(listener);
    }

    @Override
    public boolean isContractAgreed() {
        return contractItem.getVisibility() == View.VISIBLE && contractItem.isSwitchChecked();
    }

    @Override
    public void showResult(DidipayResultInfoResponse resultInfoResponse) {
        // The close listener is replaced below, so after a result a close tap only tracks
        // completion and no longer reaches presenter.onClose.
        resultView.setVisibility(VISIBLE);
        resultView.setIResult(new ResultCallback() {
            @Override
            public void onComplete() {
                AnalyticsTracker.getInstance().track("didipay_event_pay_completion");
            }
        });
        titleView.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().track("didipay_event_pay_completion");
            }
        });

        // Expects a non-null response; the countdown starts only after the result info is set.
        resultView.setResultInfo(resultInfoResponse.getResultInfo());
        resultView.startCountDown();
        contentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Taps before setPresenter are dropped, including the close tap.
        if (presenter == null) {
            return;
        }
        // Each tap except close sends its analytics event before the presenter call, using the
        // display states from the last bind.
        if (v.getId() == R.id.didipay_title_left_layout) {
            presenter.onClose();
        } else if (v.getId() == R.id.didipay_main_pay_method) {
            trackEvent("fin_pay_detail_card_ck");
            presenter.onPayMethodClick();
        } else if (v.getId() == R.id.didipay_main_discount) {
            trackEvent("fin_pay_detail_minus_ck");
            presenter.onDiscountClick();
        } else if (v.getId() == R.id.didipay_main_paybtn) {
            trackEvent("fin_pay_detail_pay_ck");
            presenter.onPayClick();
        }
    }

    /**
     * 事件埋点
     */
    private void trackEvent(String id) {
        // Each event carries the prepay id map, the discount flag and the contract and balance
        // codes that the track methods store in ConfigManager.
        HashMap<String, Object> map = OmegaUtils.getMapWithPrePayId();
        if (hasDiscount) {
            map.put("display_minus", "true");
        } else {
            map.put("display_minus", "false");
        }
        OmegaUtils.setTrackMap(map, "display_secretfreepay", ConfigManager.getInstance().getSecretFreePayDisplay());
        OmegaUtils.setTrackMap(map, "display_balance", ConfigManager.getInstance().getBalanceDisplay());
        OmegaUtils.trackEvent(id, map);
    }

    private void setPayLoadState(PayLoadState state) {
        // The LOADING state hides the button and starts the spinner's frame animation. This
        // requires the spinner drawable to be an AnimationDrawable. Any other state changes
        // nothing.
        if (state == PayLoadState.LOADING) {
            payButton.setVisibility(GONE);
            payLoadingView.setVisibility(VISIBLE);
            ((AnimationDrawable) payLoadingView.getDrawable()).start();
        } else if (state == PayLoadState.NORMAL) {
            payButton.setVisibility(VISIBLE);
            payLoadingView.setVisibility(GONE);
        }
    }

    public void resetContainer() {
        // Pads the content container for the status bar; showPayInfo calls this on every bind.
        StatusBarUtils.setStatusBarPadding(contentContainer);
    }

    private int getSignMode(DidipayGetPayInfo info) {
        // Signing needed means extra_info exists and reports isNeedSign(); a null info or null
        // extra_info gives mode 1.
        if (needSign(info)) {
            //需要签约
            return 2;
        }
        return 1;
    }

    private boolean needSign(DidipayGetPayInfo info) {
        return (info != null
                && info.extra_info != null
                && info.extra_info.isNeedSign());
    }

    /*** 跟踪免密支付显示与否以及是否选中状态 ***/
    private void trackContractState(boolean isDisplay, boolean isChecked) {
        // Stores "0" when the contract row is hidden, "1" when shown but off, and "2" when shown
        // and on.
        if (!isDisplay) {
            ConfigManager.getInstance().setSecretFreePayDisplay(String.valueOf(0));
        } else {
            ConfigManager.getInstance().setSecretFreePayDisplay(String.valueOf(isChecked ? 2 : 1));
        }
    }

    /**
     * 跟踪余额支付显示与否以及是否选中状态
     *
     * @param isDisplay 显示与否
     * @param isChecked 复选框是否被选中
     */
    private void trackBalanceState(boolean isDisplay, boolean isChecked) {
        // Uses the same codes as the contract state: "0" hidden, "1" shown and unchecked, "2"
        // shown and checked.
        if (!isDisplay) {
            ConfigManager.getInstance().setBalanceDisplay("0");
        } else {
            ConfigManager.getInstance().setBalanceDisplay(isChecked ? "2" : "1");
        }
    }

}
