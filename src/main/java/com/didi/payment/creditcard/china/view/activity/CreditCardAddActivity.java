/*
 * Hosts the card-binding form. It reads an AddCardActivityParam from the launching intent, builds
 * an AddCardPresenter whose vendor path is picked by param.vendorType, and wires up the inputs,
 * help dialogs and card scanner. Submitting packs the three inputs, the BIN-rule results and the
 * param fields into an AddCardRequest for the presenter. The presenter calls back through the
 * View2 methods to show loading, dialogs or web pages and to finish, and every activity result is
 * routed to presenter.handleResult. Every finish logs a return click and then a success or failure
 * event chosen by addSucceeded, so setResultAndFinish must set that flag before finishing.
 */
package com.didi.payment.creditcard.china.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.commoninterfacelib.statusbar.StatusBarUtil;
import com.didi.payment.base.dialog.DialogHelper;
import com.didi.payment.base.dialog.DialogParams;
import com.didi.payment.base.view.ConfirmDialogHelper;
import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.base.binrule.BinRule;
import com.didi.payment.creditcard.base.binrule.BinRuleProvider;
import com.didi.payment.creditcard.china.config.CardConfigProvider;
import com.didi.payment.creditcard.china.contract.AddCardContract;
import com.didi.payment.creditcard.china.presenter.AddCardPresenter;
import com.didi.payment.creditcard.china.scan.CardScanLauncher;
import com.didi.payment.creditcard.china.tracker.CardClickTracker;
import com.didi.payment.creditcard.china.tracker.CardTracker;
import com.didi.payment.creditcard.china.utils.CardResultPacker;
import com.didi.payment.creditcard.china.utils.InputMethodHelper;
import com.didi.payment.creditcard.china.utils.ScanClickListener;
import com.didi.payment.creditcard.china.utils.WebNavigator;
import com.didi.payment.creditcard.china.model.AddCardActivityParam;
import com.didi.payment.creditcard.china.model.AddCardRequest;
import com.didi.payment.creditcard.china.view.widget.CardEditText;
import com.didi.payment.creditcard.china.view.widget.CardFormController;
import com.didi.payment.creditcard.china.view.widget.CardHelpDialog;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.cardscan.CardScanCallback;
import com.didichuxing.cardscan.CardScanResult;

/**
 * @Description:绑卡页
 */
public class CreditCardAddActivity extends CreditCardBaseActivity
        implements AddCardContract.View2 {

    /**
     * views
     */
    private TextView cardNoTitle, dateTitle, cvvTitle, cardHintText;
    private ImageView cardIconView, cameraIcon, dateTipIcon, cvvTipIcon;
    private CardEditText cardNumberInput, dateInput, cvvInput;
    private Button commitButton;
    private TextView safeTipText;
    private LinearLayout safeTipLayout;
    /**
     * supporting class
     */
    private CardFormController formController;
    private CardHelpDialog helpDialog;
    /**
     * presenter, param and status
     */
    private AddCardPresenter presenter;
    /**
     * Null when the intent carries no "credit_card_param"; the presenter and views are then never
     * set up.
     */
    private AddCardActivityParam param;
    /**
     * extra fields
     */
    private String adyenErrorMsg;
    //标识是否使用了ocr，用此来做数据统计的
    private boolean cardScanned;
    /**
     * Empty when a scan callback returned no number; null while no scan callback has arrived.
     */
    private String scannedCardNumber;
    /**
     * Set only by setResultAndFinish; finish reads it to pick the success or failure tracker
     * event.
     */
    private boolean addSucceeded;
    /**
     * time record for tracker
     */
    private long startTimeMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the layout below is
        // inflated.
        setTheme(R.style.GlobalActivityTheme);
        StatusBarUtil.setStatusBarColor(this, true, getResources().getColor(R.color.white));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_payment_creditcard_activity_add_credit_card);
        initPresenter();
        // readIntentParam has already started closing the page when param is null, so the views
        // are left uninitialised.
        if (param == null) {
            return;
        }
        initViews();
    }

    private void initPresenter() {
        // 初始化参数
        readIntentParam();
        if (param == null) {
            return;
        }

        // 初始化presenter，通过vendor_type来确定走哪个
        presenter = new AddCardPresenter(this, CardConfigProvider.create(getFragmentActivity(), param.domain),
                param.vendorType);
        if (AddCardActivityParam.VENDOR_MPGS.equals(param.vendorType)) {
            presenter.initMpgs();
        } else {
            presenter.initAdyen();
        }

        startTimeMillis = System.currentTimeMillis();
        // 初始化数据统计
        CardTracker.init();
    }

    private void readIntentParam() {
        Intent intent = getIntent();
        if (intent != null) {
            param = (AddCardActivityParam) intent.getSerializableExtra("credit_card_param");
        }
        // A missing parameter closes the page as cancelled; the callers stop setting up the
        // page when param is null.
        if (param == null) {
            onBackPressed();
        }
    }

    private void initViews() {
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.one_payment_creditcard_pagetitle);
        titleBar.setRightVisible(View.INVISIBLE);
        titleBar.setTitleBarLineVisible(View.GONE);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setLeftImage(R.drawable.common_title_bar_btn_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cardNoTitle = (TextView) findViewById(R.id.tv_card_no_title);
        dateTitle = (TextView) findViewById(R.id.tv_date_title);
        cvvTitle = (TextView) findViewById(R.id.tv_cvv_title);
        cardHintText = (TextView) findViewById(R.id.tv_card_hint);
        cardIconView = (ImageView) findViewById(R.id.iv_card_icon);
        cameraIcon = (ImageView) findViewById(R.id.iv_camera_icon);
        dateTipIcon = (ImageView) findViewById(R.id.iv_date_tip);
        cvvTipIcon = (ImageView) findViewById(R.id.iv_cvv_tip);
        safeTipText = (TextView) findViewById(R.id.tv_safe_tip);
        safeTipLayout = (LinearLayout) findViewById(R.id.ll_safe_tip);

        cardNumberInput = (CardEditText) findViewById(R.id.et_card);
        cardNumberInput.setType(CardEditText.TYPE.CARD_NUMBER);
        cardNumberInput.setMaxLength(23);
        dateInput = (CardEditText) findViewById(R.id.et_date);
        dateInput.setMaxLength(5);
        dateInput.setType(CardEditText.TYPE.DATE);
        cvvInput = (CardEditText) findViewById(R.id.et_cvv);
        cvvInput.setType(CardEditText.TYPE.CVV);
        cvvInput.setMaxLength(4);
        commitButton = (Button) findViewById(R.id.btn_commit);
        // The button starts disabled and is handed to formController in bind below.
        commitButton.setEnabled(false);

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardClickTracker.track(getContext(), "pas_creditcard_next_ck");
                submitCard();
            }
        });
        cameraIcon.setOnClickListener(new ScanClickListener() {
            @Override
            public void onViewClick(View v) {
                // The callback checks this same code again; only results carrying 603 write the
                // scanned number into the card input.
                startCardScan(603);
            }
        });

        helpDialog = new CardHelpDialog(this);
        dateTipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3: 有效期说明
                helpDialog.show(3, helpListener);
                CardClickTracker.track(getContext(), "pas_creditcard_vldhlp_cl");
            }
        });
        // Read once here; each tap on the tip compares the current CVV hint against it.
        String cidHint = getResources().getString(R.string.one_payment_creditcard_code_hint_cid);
        cvvTipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cvvHint = cvvInput.getHint().toString().trim();
                // A hint equal to the CID hint, or longer than three characters, opens the CID
                // help. For example, a hint of "1234" (length 4) picks dialog 2, while "123" picks
                // dialog 1.
                if (cidHint.equals(cvvHint) || cvvHint.length() > 3) {
                    // 2: CID说明
                    helpDialog.show(2, helpListener);
                    CardClickTracker.track(getContext(), "pas_creditcard_cidhlp_cl");
                } else {
                    // 1: CVV说明
                    helpDialog.show(1, helpListener);
                    CardClickTracker.track(getContext(), "pas_creditcard_cvvhlp_cl");
                }
            }
        });

        // set safe tip
        if (TextUtils.isEmpty(param.safeMsg)) {
            safeTipLayout.setVisibility(View.GONE);
        } else {
            // Only empty text hides the layout; when text exists, the layout's visibility is left
            // as the layout file defines it.
            safeTipText.setText(param.safeMsg);
        }

        if (param.isSupportOcr) {// 扫一扫
            cameraIcon.setVisibility(View.VISIBLE);
        } else {
            cameraIcon.setVisibility(View.GONE);
        }

        // set tips
        if (TextUtils.isEmpty(param.topTipsMsg)) {
            cardHintText.setVisibility(View.GONE);
        } else {
            cardHintText.setVisibility(View.VISIBLE);
            cardHintText.setText(param.topTipsMsg);
        }

        // The same apolloName is passed to BinRuleProvider in submitCard to derive the card type
        // and rule.
        formController = new CardFormController(this, param.apolloName);
        formController.bind(
                cardNumberInput,
                dateInput,
                cvvInput,
                commitButton,
                cardIconView,
                cardNoTitle,
                dateTitle,
                cvvTitle);
        InputMethodHelper.hideKeyboard(cardNumberInput);
    }

    /**
     * 读取Adyen错误信息并处理结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code reaches presenter.handleResult. adyenErrorMsg is replaced only when
        // data is non-null, so an earlier message stays when a later result has no intent. A
        // result intent without the extra sets it to null.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            adyenErrorMsg = data.getStringExtra("ADYEN_ERROR_MSG");
        }
        presenter.handleResult();
    }

    /**
     * These overrides widen the protected base-class methods to public so that the activity
     * satisfies AddCardContract.View2.
     */
    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return super.getFragmentActivity();
    }

    @Override
    public void showLoading(String message) {
        super.showLoading(message);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void showErrorDialog(String btn1, String content, String message) {
        // The title is always the page title; btn1 becomes the dialog's button text.
        DialogParams params = new DialogParams();
        params.activity = this;
        params.title = getString(R.string.one_payment_creditcard_pagetitle);
        params.buttonText = btn1;
        params.content = content;
        params.message = message;
        params.type = 1;
        DialogHelper.show(params);
    }

    @Override
    public void openWebPage(String url) {
        WebNavigator.getInstance().open(this, url, "");
    }

    @Override
    public String getAdyenErrorMsg() {
        // Returns the message captured in onActivityResult; it is null until a result intent has
        // carried one.
        return adyenErrorMsg;
    }

    @Override
    public void setResultAndFinish() {
        Intent intent = new Intent();
        CardResultPacker.pack(intent);
        setResult(RESULT_OK, intent);
        // Must be set before finish(), because finish reports the success event only when this
        // flag is true.
        addSucceeded = true;
        finish();
    }

    @Override
    public void showMessageDialog(String message) {
        // The confirm callback does nothing further.
        ConfirmDialogHelper.show(this, getSupportFragmentManager(), message, new ConfirmDialogHelper.OnConfirmListener() {
            @Override
            public void onConfirm() {

            }
        });
    }

    /**
     * 返回事件
     */
    @Override
    public void onBackPressed() {
        // 回调取消
        setResult(RESULT_CANCELED);
        // super.onBackPressed is not called; this finish still runs the tracking in the overridden
        // finish.
        finish();
    }

    @Override
    public void finish() {
        // super.finish runs first, then one return-click event and one outcome event are logged on
        // each call, so a repeated finish call logs them again.
        super.finish();
        CardClickTracker.track(this, "pas_creditcard_return_ck");
        if (addSucceeded) {
            CardTracker.onAddCardSuccessEvent(this);
        } else {
            CardTracker.onAddCardFailureEvent(this);
        }
    }

    /**
     * 提交
     */
    private void submitCard() {
        AddCardRequest addCardRequest = new AddCardRequest();
        // Spaces are stripped from all three inputs before they go into the request.
        addCardRequest.cardNumber = cardNumberInput.getTextWithoutSpace();
        addCardRequest.cardDate = dateInput.getTextWithoutSpace();
        addCardRequest.cardCvv = cvvInput.getTextWithoutSpace();
        // The card type and rule come from the BIN table named by apolloName and are looked up
        // with the stripped number.
        BinRule binRule = BinRuleProvider.getBinRule(getContext(), param.apolloName);
        addCardRequest.cardType = binRule.getCardType(addCardRequest.cardNumber);
        addCardRequest.cardRule = binRule.getCardRule(addCardRequest.cardNumber);
        addCardRequest.cardScanned = cardScanned;
        addCardRequest.scannedCardNumber = scannedCardNumber;
        addCardRequest.bindType = param.bindType;
        addCardRequest.orderId = param.orderId;
        addCardRequest.productLine = param.productLine;
        addCardRequest.isSignAfterOrder = param.isSignAfterOrder;
        // Elapsed milliseconds as a string; for example, a start at 1000 and a submit at 46000
        // give "45000".
        addCardRequest.timeCost = System.currentTimeMillis() - startTimeMillis + "";

        presenter.submit(addCardRequest);
    }

    private void startCardScan(int requestCode) {
        CardScanLauncher.launch(this, requestCode, new CardScanCallback() {
            @Override
            public void onScanResult(CardScanResult result) {
                // Any callback counts as a scan for statistics, so cardScanned becomes true even
                // when no number came back; scannedCardNumber is then empty.
                if (result == null || TextUtils.isEmpty(result.cardNumber)) {
                    cardScanned = true;
                    scannedCardNumber = "";
                } else {
                    cardScanned = true;
                    scannedCardNumber = result.cardNumber;
                    // The number fills the input only for the camera-icon request code, and the
                    // cursor is placed at its end.
                    if (result.requestCode == 603) {
                        cardNumberInput.setText(result.cardNumber);
                        cardNumberInput.setSelection(cardNumberInput.length());
                    }
                }
                // 2: 不支持ocr
                if (result != null && result.resultCode == 2) {
                    showMessageDialog(getString(R.string.one_payment_creditcard_global_error_ocr_not_support));
                }
            }
        });
    }

    /**
     * The input that had focus when a help dialog opened; null when none did.
     */
    private EditText focusedInput;
    // help dialog callback
    private CardHelpDialog.HelpListener helpListener = new CardHelpDialog.HelpListener() {
        @Override
        public void onHelpShow() {
            // The inputs are checked in the order CVV, date, card number, and the first focused
            // one is kept.
            if (cvvInput.isFocused()) {
                focusedInput = cvvInput;
            } else if (dateInput.isFocused()) {
                focusedInput = dateInput;
            } else if (cardNumberInput.isFocused()) {
                focusedInput = cardNumberInput;
            } else {
                focusedInput = null;
            }
        }

        @Override
        public void onHelpDismiss() {
            // The keyboard is hidden only when some input had focus as the dialog opened.
            if (focusedInput != null) {
                InputMethodHelper.hideKeyboard(focusedInput);
            }
        }
    };
}
