/*
 * Renders the cashier page from a UniversalViewModel and turns taps into ActionCallback calls,
 * driven through the PsngerPaymentView methods. update fills the title, bill lines, both method
 * lists and the pay button. showLoading, showError, showSuccess and showContent switch between the
 * loading view, the content and an error dialog. Taps reach the callback only after
 * bindPayActions. Item taps, the pay button and showLoading each record lastAction, which
 * getLastAction hands back.
 */
package com.didi.universal.pay.onecar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.util.ClickUtil;
import com.didi.universal.pay.biz.model.ErrorMessage;
import com.didi.universal.pay.biz.model.UniversalPayItemModel;
import com.didi.universal.pay.biz.model.UniversalViewModel;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.view.contract.ActionCallback;
import com.didi.universal.pay.onecar.view.contract.GoodListListener;
import com.didi.universal.pay.onecar.view.contract.PayItemListener;
import com.didi.universal.pay.onecar.view.contract.PsngerPaymentView;

import java.util.List;

/**
 * The native cashier page: the bill, the platform and outside pay methods and the pay button.
 * A tap on a selectable method selects it, a tap on the selected one deselects it where it may be
 * cancelled, a know-more row opens its page; the button pays with the selected method.
 */
public class UniversalPsngerPaymentView extends UniversalPaymentBaseLinearLayout implements PsngerPaymentView, View.OnClickListener {

    private final UniversalLoadingStateView loadingView;
    private final View bizView;
    private final TextView titleView;
    private final LinearLayout feeList;
    private final UniversalPayMethodView platformMethodView;
    private final UniversalPayMethodView payMethodView;
    private final TextView payButton;
    /**
     * Created on the first error and reused, so its window size is set up only once.
     */
    private ErrorDialog errorDialog;

    private UniversalViewModel viewModel;
    private ActionCallback actionCallback;
    private GoodListListener goodListListener;
    /**
     * Starts as GET_PAY_INFO. Item taps, the pay button and showLoading overwrite it.
     */
    private IUniversalPayView.Action lastAction = IUniversalPayView.Action.GET_PAY_INFO;

    public UniversalPsngerPaymentView(Context context) {
        super(context, null);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.universal_psnger_payment_layout, this);
        loadingView = findViewById(R.id.universal_payment_loading);
        bizView = findViewById(R.id.universal_payment_biz_view);
        titleView = findViewById(R.id.universal_payment_title);
        feeList = findViewById(R.id.universal_payment_fee_list);
        platformMethodView = findViewById(R.id.universal_payment_platform_method);
        payMethodView = findViewById(R.id.universal_payment_pay_method);
        payButton = findViewById(R.id.universal_payment_btn);
        payButton.setOnClickListener(this);
        findViewById(R.id.universal_payment_close).setOnClickListener(this);
        // One listener serves both lists. The index is ignored, and only the item's state decides
        // the action.
        PayItemListener itemListener = new PayItemListener() {
            @Override
            public void onItemSelected(int index, UniversalPayItemModel item) {
                onPayItemClick(item);
            }
        };
        platformMethodView.listener = itemListener;
        payMethodView.listener = itemListener;
    }

    private void onPayItemClick(UniversalPayItemModel item) {
        if (actionCallback == null) {
            return;
        }
        // Set even when the tap ends up doing nothing, such as a tap on a selected item that can't
        // be cancelled.
        lastAction = IUniversalPayView.Action.CHANGE_PAY_INFO;
        switch (item.getState()) {
            // State 1 is the selected item, the same state selectedItem looks for. It is
            // deselected only when canCancel allows; otherwise the tap is ignored.
            case 1:
                if (item.canCancel) {
                    actionCallback.onStateChanged(item.id, false);
                }
                break;
            // State 2 is a selectable item, and the callback is asked to select it. The lists
            // don't change until update brings new data.
            case 2:
                actionCallback.onStateChanged(item.id, true);
                break;
            // State 3 hands the item's url to onResult to open its page.
            case 3:
                actionCallback.onResult(item.id, item.url);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped before a callback is bound, and also when ClickUtil.isFastDoubleClick
        // rejects them.
        if (actionCallback == null || ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.universal_payment_btn) {
            UniversalPayItemModel selected = selectedItem();
            lastAction = IUniversalPayView.Action.CLICK_PAY_BTN;
            // With no item in state 1 the id sent is the empty string; for an item with id 12 it
            // is "12".
            actionCallback.onPay(selected == null ? "" : String.valueOf(selected.id));
        } else if (v.getId() == R.id.universal_payment_close) {
            actionCallback.onCancel("close");
        }
    }

    private UniversalPayItemModel selectedItem() {
        if (viewModel == null || viewModel.paychannelsModel == null) {
            return null;
        }
        // Searches all channels rather than one list, and the first state 1 item found is
        // returned.
        for (UniversalPayItemModel item : viewModel.paychannelsModel) {
            if (item.getState() == 1) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void showLoading(IUniversalPayView.Action action, String loadingText) {
        lastAction = action;
        // A pay tap keeps the page visible and only turns the button into a disabled loading
        // label. showContent or update later reset it from the pay button model.
        if (action == IUniversalPayView.Action.CLICK_PAY_BTN) {
            payButton.setEnabled(false);
            payButton.setText(R.string.universal_prepay_queryloading);
            return;
        }
        bizView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadingView.setState(UniversalLoadingStateView.State.LOADING_STATE);
        // An empty or null loadingText falls back to the default loading string.
        loadingView.setText(TextUtils.isEmpty(loadingText) ? getResources().getString(R.string.universal_prepay_queryloading) : loadingText);
    }

    @Override
    public void showError(ErrorMessage errorMessage) {
        loadingView.setVisibility(GONE);
        // The content stays hidden until a model has arrived, so a failed first load shows no
        // empty page behind the dialog.
        bizView.setVisibility(viewModel == null ? GONE : VISIBLE);
        if (errorDialog == null) {
            errorDialog = new ErrorDialog(getContext(), R.style.Translucent_NoTitle_Dialog);
            WindowManager.LayoutParams lp = errorDialog.getWindow().getAttributes();
            errorDialog.getWindow().setGravity(Gravity.CENTER);
            DisplayMetrics d = getResources().getDisplayMetrics();
            // The dialog is 80% of the screen width; on a 1080 px wide screen that is 864 px, and
            // the cast drops any fraction.
            lp.width = (int) (d.widthPixels * 0.8);
            errorDialog.getWindow().setAttributes(lp);
        }
        // While a dialog is open, a further error is dropped rather than replacing the shown
        // message.
        if (!errorDialog.isShowing()) {
            errorDialog.setErrorMessage(errorMessage);
            errorDialog.show();
        }
    }

    @Override
    public void showSuccess() {
        loadingView.setVisibility(VISIBLE);
        loadingView.setState(UniversalLoadingStateView.State.SUCCESS_STATE);
        loadingView.setText(R.string.universal_pay_success);
        bizView.setVisibility(GONE);
    }

    @Override
    public void showContent() {
        loadingView.setVisibility(GONE);
        bizView.setVisibility(VISIBLE);
        // Reapplies the model's button state, which undoes the disabled loading label that
        // showLoading sets for a pay tap.
        setPayButton(viewModel == null ? null : viewModel.mPayModel);
    }

    @Override
    public void update(UniversalViewModel data) {
        // Stored before the null check, so a null model clears what selectedItem and showError
        // read, while the shown views keep their old content.
        viewModel = data;
        if (data == null) {
            return;
        }
        titleView.setText(TextUtils.isEmpty(data.title) ? getResources().getString(R.string.universal_title) : data.title);
        // Old lines are removed first so that repeated updates don't stack bill lines.
        feeList.removeAllViews();
        for (UniversalViewModel.FeeItemModel item : data.mTotalFeeList) {
            UniversalTopAreaView line = new UniversalTopAreaView(getContext());
            // Bill lines never show the arrow and get an empty unit.
            line.setData(item.label, item.subLabel, item.amount, item.amountDesc, item.icon, false, "", item.extra);
            feeList.addView(line);
        }
        List<UniversalPayItemModel> platform = UniversalViewModel.getPlatformpayList(data.paychannelsModel);
        platformMethodView.setItems(platform);
        // The platform list hides itself when empty; the outside list stays visible either way.
        platformMethodView.setVisibility(platform.isEmpty() ? GONE : VISIBLE);
        payMethodView.setItems(UniversalViewModel.getOutsidepayList(data.paychannelsModel));
        setPayButton(data.mPayModel);
    }

    private void setPayButton(UniversalViewModel.PayButtonModel payModel) {
        if (payModel == null) {
            return;
        }
        // Only state 1 enables the button. A null model leaves the button as it is.
        payButton.setEnabled(payModel.state == 1);
        payButton.setText(payModel.text);
    }

    @Override
    public void setViewEnabled(boolean enabled) {
        // Disabling the page turns on the base layout's intercept flag, and enabling turns it off.
        setIntercept(!enabled);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindPayActions(ActionCallback callback) {
        actionCallback = callback;
    }

    @Override
    public void bindGoodList(GoodListListener listener) {
        goodListListener = listener;
    }

    @Override
    public IUniversalPayView.Action getLastAction() {
        return lastAction;
    }
}
