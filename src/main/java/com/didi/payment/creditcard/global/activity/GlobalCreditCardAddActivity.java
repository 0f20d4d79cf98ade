/*
 * Runs the add-card screen. It reads a SignCardParam from the launching intent, builds a form
 * helper and validator around the card number, expiry and CVV fields, and hands checked input to a
 * CardAddPresenter, which calls back through the CardAddView methods to show dialogs, request
 * scans or return a card token. Card scanning goes through OcrHelper with two request codes: 603
 * copies the scanned number into the field for review, while 604 submits it at once with the
 * expiry and CVV captured when the scan started. Scan outcome and the first six typed digits are
 * kept in fields and sent to CreditCardTracker on submit and after each scan.
 */
package com.didi.payment.creditcard.global.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.didi.payment.base.dialog.DialogInfo;
import com.didi.payment.base.dialog.DialogManager;
import com.didi.payment.base.router.PaymentNavigator;
import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.base.binrule.BinRule;
import com.didi.payment.creditcard.base.binrule.BinRuleProvider;
import com.didi.payment.creditcard.base.binrule.BlackCardChecker;
import com.didi.payment.creditcard.global.contract.CardAddContract;
import com.didi.payment.creditcard.global.scan.OcrHelper;
import com.didi.payment.creditcard.global.scan.ScanPermissionHelper;
import com.didi.payment.creditcard.global.track.CreditCardTracker;
import com.didi.payment.creditcard.global.presenter.CardAddPresenter;
import com.didi.payment.creditcard.global.helper.CardFormHelper;
import com.didi.payment.creditcard.global.helper.CardFormValidator;
import com.didi.payment.creditcard.global.helper.DialogHelper;
import com.didi.payment.creditcard.global.model.SignCardParam;
import com.didi.payment.creditcard.global.model.bean.OCRVerifyInfo;
import com.didi.payment.creditcard.global.widget.CardEditText;
import com.didi.payment.creditcard.global.widget.CardTypeSelectView;
import com.didi.payment.creditcard.global.widget.MaskWatcher;
import com.didichuxing.cardscan.CardScanCallback;
import com.didichuxing.cardscan.CardScanResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the view for CardAddPresenter, which is created in initData with a reference to this
 * activity.
 */
public class GlobalCreditCardAddActivity extends GlobalBaseActivity implements CardAddContract.CardAddView {

    private CardAddContract.Presenter presenter;
    private SignCardParam signParam;

    private CardEditText cardNumberInput;
    private CardEditText expiryDateInput;
    private CardEditText cvvInput;
    private ImageView ocrButton;
    private CardTypeSelectView cardTypeSelectView;
    private View cardTypeDivider;
    private TextView noticeMsgView;
    private TextView commitButton;

    private CardFormHelper formHelper;
    private CardFormValidator formValidator;
    private BinRule binRuleChecker;

    /**
     * Filled from the ADYEN_ERROR_MSG extra of a returned result and read back by the presenter
     * through getAdyenErrorMsg.
     */
    private String adyenErrorMsg;

    /**
     * Set to true by every scan callback, even one with no number, in which case ocrCardNumber is
     * empty.
     */
    private boolean ocrScanned;
    private String ocrCardNumber;
    /**
     * Set to 1 when the scan button is tapped and sent as the status field of the submit event; it
     * starts at 0.
     */
    private int manualInputStatus;
    /**
     * Holds the last scan result; it is null until a scan returns, so getOcrStatus reports 0 and
     * the submit event sends an ocr_session of 0.
     */
    private CardScanResult scanResult;

    /**
     * The result is delivered to the fragment under requestCode; when the fragment or its activity
     * is null nothing is started and no result arrives.
     */
    public static void start(Fragment fragment, int requestCode, SignCardParam signParam) {
        if (fragment != null && fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), GlobalCreditCardAddActivity.class);
            intent.putExtra("SIGN_PARAM", signParam);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_payment_creditcard_global_activity_add);
        // initData must run before initViews because setupCardForm reads signParam.
        initData();
        initViews();
    }

    @Override
    public void onBackPressed() {
        // Cancelling sends RESULT_CANCELED with no data, so the caller receives no card_index.
        setResult(Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.one_payment_creditcard_in_from_left, R.anim.one_payment_creditcard_out_to_right);
    }

    @Override
    public String getAdyenErrorMsg() {
        return adyenErrorMsg;
    }

    @Override
    public void returnResult(String cardToken) {
        Intent data = new Intent();
        data.putExtra("card_index", cardToken);
        setResult(Activity.RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.one_payment_creditcard_in_from_left, R.anim.one_payment_creditcard_out_to_right);
    }

    private void initData() {
        Intent srcIntent = getIntent();
        if (srcIntent != null) {
            // Stays null when the extra is missing; setupCardForm then substitutes a default
            // SignCardParam for the activity's own use.
            signParam = (SignCardParam) srcIntent.getSerializableExtra("SIGN_PARAM");
        }
        presenter = new CardAddPresenter(this);
        presenter.setSignParam(signParam);
        // init 打点模块
        CreditCardTracker.init(this);
    }

    private void initViews() {
        TextView title = findViewById(R.id.tv_title);
        cardNumberInput = findViewById(R.id.et_card);
        expiryDateInput = findViewById(R.id.et_date);
        cvvInput = findViewById(R.id.et_cvv);
        ocrButton = findViewById(R.id.iv_ocr);
        noticeMsgView = findViewById(R.id.tv_notice_msg);
        cardTypeSelectView = findViewById(R.id.sv_card_type_select);
        cardTypeDivider = findViewById(R.id.line_card_type_select);
        commitButton = findViewById(R.id.btn_commit);

        title.setText(getString(R.string.one_payment_creditcard_global_title));
        // The limit counts every character in the field, including any spaces that
        // getFormattedCardNumber strips later.
        cardNumberInput.setMaxLength(23);
        expiryDateInput.setMaxLength(5);
        // The length of 5 matches the five characters of the ##/## mask.
        expiryDateInput.addTextChangedListener(MaskWatcher.create("##/##", expiryDateInput));
        cvvInput.setMaxLength(4);
        // 2 is InputType.TYPE_CLASS_NUMBER, which gives the CVV field a numeric keyboard.
        cvvInput.setInputType(2);
        commitButton.setEnabled(false);

        //1、绑定事件
        bindListeners();
        //2、设置卡号输入框的告警等
        setupCardForm();
    }

    /**
     * 1、绑定事件
     */
    private void bindListeners() {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 发起绑卡打点
                trackBindStart();
                // 点击立即绑卡事件
                trackBindSubmit();
                submitCard();
            }
        });

        ocrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 603 selects the preview path in the scan callback, where the scanned number is
                // placed in the field instead of being submitted.
                startScan(603);
                manualInputStatus = 1;
            }
        });

        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditCardTracker.trackBack(GlobalCreditCardAddActivity.this);
                onBackPressed();
            }
        });
    }

    /**
     * 2、设置卡号输入框的告警等
     */
    private void setupCardForm() {
        // Replacing a missing parameter lets the fields read below, such as apolloName and
        // noticeMsg, be accessed without null checks.
        if (signParam == null) {
            signParam = new SignCardParam();
        }
        // The same BinRule instance is shared by the helper, the validator and submitCard, so
        // card-type and CVV-length lookups agree.
        binRuleChecker = BinRuleProvider.getBinRule(this, signParam.apolloName);
        BlackCardChecker blackCardChecker = new BlackCardChecker(this, signParam.blackCardApolloName);
        formHelper = new CardFormHelper(this, binRuleChecker, blackCardChecker);
        formValidator = new CardFormValidator(binRuleChecker, formHelper);
        formValidator.bindFields(cardNumberInput, expiryDateInput, cvvInput, cardTypeSelectView, cardTypeDivider, commitButton);
        formValidator.refresh();

        // The scan button shows only when the parameter allows OCR and OcrHelper reports support
        // on this device.
        boolean supportOcr = signParam.isSupportOcr && OcrHelper.isOcrSupported(this);
        ocrButton.setVisibility(supportOcr ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(signParam.noticeMsg)) {
            noticeMsgView.setText(signParam.noticeMsg);
        } else {
            noticeMsgView.setText(R.string.one_payment_creditcard_global_notice_msg);
        }
    }

    private void submitCard() {
        boolean isValid = true;
        // Each check is called before the && so that every check runs even after one fails;
        // writing isValid && check would skip the later ones.
        isValid = presenter.validateParam(signParam) && isValid;
        isValid = formHelper.isFilled((View) cardNumberInput) && isValid;
        isValid = formHelper.isFilled((View) expiryDateInput) && isValid;
        isValid = formHelper.isFilled((View) cvvInput) && isValid;
        isValid = formHelper.isCardTypeValid(cardTypeSelectView, cardNumberInput) && isValid;
        if (!isValid) {
            return;
        }

        String cardNo = cardNumberInput.getTextString();
        String expiry = expiryDateInput.getTextString();
        String cvv = cvvInput.getTextString();
        int cardType = cardTypeSelectView.getCardType();
        // 0 means no type was chosen in the selector, so the type is derived from the number
        // through binRuleChecker.
        if (cardType == 0) {
            cardType = binRuleChecker.getCardTypeFromNumber(cardNo);
        }
        // The CVV length comes from the card number's rule, not from the CVV field.
        int cvvLength = binRuleChecker.getCodeLength(cardNo);
        presenter.submitCard(cardNo, expiry, cvv, cardType, cvvLength, ocrScanned, ocrCardNumber, signParam);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data is treated as the Adyen outcome, whatever its requestCode,
        // and the presenter then reads the message through getAdyenErrorMsg.
        if (data != null) {
            adyenErrorMsg = data.getStringExtra("ADYEN_ERROR_MSG");
            hideTitleBarLoading(getContext().getString(R.string.one_payment_creditcard_global_net_querying));
            presenter.onAdyenResult();
        }
    }

    @Override
    public void showConfirmDialog(String title, String message, String buttonText) {
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.context = this;
        dialogInfo.title = getString(R.string.one_payment_creditcard_pagetitle);
        // The title argument becomes the dialog message and message becomes the sub-message; the
        // dialog title is always the page title string.
        dialogInfo.message = title;
        dialogInfo.subMessage = message;
        dialogInfo.buttonText = buttonText;
        dialogInfo.type = 1;
        DialogManager.show(dialogInfo);
    }

    @Override
    public void requestCardScan() {
        ScanPermissionHelper.requestCardScanPermission(this, new ScanPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // With permission granted it scans with 604, so the scanned card is submitted
                // directly; a denial does nothing.
                startScan(604);
                trackBindCancel();
            }

            @Override
            public void onDenied() {
            }
        });
    }

    @Override
    public void showOcrVerify(OCRVerifyInfo info) {
        ScanPermissionHelper.verifyOcrInfo(this, new ScanPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                startScan(604);
            }

            @Override
            public void onDenied() {
                // If the OCR verification is declined, the form validator is reset.
                formValidator.reset();
            }
        }, info);
    }

    @Override
    public void onSubmitRequested() {
        submitCard();
    }

    @Override
    public void showBindFailure(String icon, String title, String subTitle, String button) {
        CreditCardTracker.trackBindFailed(this);
        // The first listener handles the confirm button and the second the cancel button, and each
        // records its own tracking event.
        DialogHelper.showDialog(this, icon, title, subTitle, button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回到首页
                CreditCardTracker.trackBindFailedConfirm(GlobalCreditCardAddActivity.this);
                // Uses the registered home navigator when there is one, and otherwise falls back
                // to an implicit home intent.
                if (PaymentNavigator.getHomeNavigator() != null) {
                    PaymentNavigator.getHomeNavigator().navigateHome(GlobalCreditCardAddActivity.this, true);
                }else {
                    try {
                        Intent allOrderIntent = new Intent();
                        allOrderIntent.setAction("com.didi.home");
                        allOrderIntent.setPackage("com.didiglobal.passenger");
                        // CLEAR_TOP with SINGLE_TOP brings an existing home activity to the front
                        // and removes the activities above it instead of stacking a new one.
                        allOrderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(allOrderIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消
                CreditCardTracker.trackBindFailedCancel(GlobalCreditCardAddActivity.this);
            }
        });
    }

    private void startScan(int requestCode) {
        // 拉起ocr扫描
        final String finalCardNo = cardNumberInput.getTextString();
        final String finalExpiry = expiryDateInput.getTextString();
        final String finalCvv = cvvInput.getTextString();
        int finalCardType = cardTypeSelectView.getCardType();
        if (finalCardType == 0) {
            finalCardType = binRuleChecker.getCardTypeFromNumber(finalCardNo);
        }
        final int cardType = finalCardType;
        // The six-digit prefix is taken now, so tracking reports what was typed before a 603 scan
        // replaces the field.
        final String manualInput = getFormattedCardNumber();
        OcrHelper.startCardScan(this, requestCode, new CardScanCallback() {
            @Override
            public void onScanResult(CardScanResult result) {
                scanResult = result;

                // A null result or an empty number still sets ocrScanned to true with an empty
                // ocrCardNumber, and it neither fills nor submits anything.
                if (result == null || TextUtils.isEmpty(result.cardNumber)) {
                    ocrScanned = true;
                    ocrCardNumber = "";
                } else {
                    ocrScanned = true;
                    ocrCardNumber = result.cardNumber;
                    if (result.requestCode == 603) {
                        // 扫描完成之后，预览扫描结果
                        cardNumberInput.setText(result.cardNumber);
                        // Moves the cursor to the end of the inserted number.
                        cardNumberInput.setSelection(cardNumberInput.length());

                    } else if (result.requestCode == 604) {
                        // 扫描完成之后，直接提交绑卡
                        presenter.submitScannedCard(ocrCardNumber, finalExpiry, finalCvv, cardType, ocrScanned, ocrCardNumber, signParam);
                    }
                }
                // When result was null, scanResult is now null as well, so trackManualInput sends
                // nothing.
                trackManualInput(manualInput);
            }
        });
    }

    private void trackBindStart() {
        CreditCardTracker.trackBindStart(this, signParam.bindType);
    }

    private void trackBindSubmit() {
        Map<String, Object> params = new HashMap<>();
        // The submit event combines the tap state, the scan outcome, the typed prefix and the scan
        // duration.
        params.put("status", manualInputStatus);
        params.put("ocr_status", getOcrStatus());
        params.put("manual_input", getFormattedCardNumber());
        if (scanResult != null) {
            params.put("ocr_session", scanResult.duration);
        } else {
            params.put("ocr_session", 0);
        }
        CreditCardTracker.trackBindSubmit(this, signParam.bindType, params);
    }

    private void trackManualInput(String manualInput) {
        if (scanResult == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // status is 1 when the last scan was the direct-submit 604 kind, and 0 otherwise.
        params.put("status", scanResult.requestCode == 604 ? 1 : 0);
        params.put("ocr_status", getOcrStatus());
        params.put("manual_input", manualInput);
        if (scanResult != null) {
            params.put("ocr_session", scanResult.duration);
        } else {
            params.put("ocr_session", 0);
        }
        CreditCardTracker.trackBindResult(this, signParam.bindType, params);
    }

    private void trackBindCancel() {
        CreditCardTracker.trackBindCancel(this, signParam.bindType);
    }

    /**
     * 0：未触发，1：中断，2：成功，3：失败，4：扫描界面点击X，回到预览界面
     */
    private int getOcrStatus() {
        if (scanResult == null) {
            return 0;
        }
        // For example, resultCode 5 maps to 1 and 0 maps to 2; codes 1 to 4 and 6 all map to 3,
        // and any unlisted code maps to 0.
        switch (scanResult.resultCode) {
            case 0: {
                return 2;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 6: {
                return 3;
            }
            case 5: {
                return 1;
            }
            case 7: {
                return 4;
            }
            default:
                return 0;
        }
    }

    private String getFormattedCardNumber() {
        String cardNumber = cardNumberInput.getTextString();
        if (cardNumber != null) {
            cardNumber = cardNumber.replace(" ", "");
        }
        // For example, "4111 1111 1111" becomes "411111111111" and then "411111", a shorter value
        // such as "41 1" is returned whole as "411", and null stays null.
        if (cardNumber != null && cardNumber.length() >= 6) {
            cardNumber = cardNumber.substring(0, 6);
        }
        return cardNumber;
    }
}
