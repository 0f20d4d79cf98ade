/*
 * Drives every Hummer payment page: onCreate reads "universal_pay_params" from the intent, as a
 * JSON string or a UniversalPayParams object, and turns it into a HummerPayParam. It then asks the
 * subclass for the root layout, the container and the pay view, calls startPay, and attaches a
 * listener to the pay handler that startPay creates. Every end of the page goes through
 * finishWithSuccess or finishWithFailure, which set the result and play exit animations before
 * finishing. If the extras or params are missing, the page finishes before any view is built.
 */
package com.didi.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.commoninterfacelib.statusbar.StatusBarUtil;
import com.didi.pay.HummerPay;
import com.didi.pay.HummerPayManager;
import com.didi.pay.HummerPayParam;
import com.didi.payment.base.util.AccountUtil;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.hummer.base.UPHMBaseView;
import com.didi.sdk.util.SystemUtil;
import com.didi.universal.pay.biz.R;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.didi.universal.pay.sdk.util.JsonUtil;

import java.io.Serializable;

/**
 * 支付页面
 *
 * @info 支付页面
 */
public abstract class HummerPayBaseActivity extends FragmentActivity {

    /**
     * Filled by fillPayParams; subclasses adjust it in startPay before passing it on.
     */
    public HummerPayParam params;
    public ViewGroup backgroundView;
    private ViewGroup contentView;
    private UPHMBaseView payView;
    /**
     * Must be assigned in the subclass's startPay, because registerPayCallback dereferences it
     * right after.
     */
    protected HummerPayManager payHandler;
    /**
     * Set only by the listener's onSuccess; subclasses read it on back press.
     */
    protected boolean paySucceeded;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // HummerPay gets the application and this activity before super.onCreate runs and before
        // any extras are read.
        HummerPay.getInstance().initWithApp(getApplication());
        HummerPay.getInstance().initWithActivity(this);
        super.onCreate(savedInstanceState);

        SystemUtil.init(this);
        StatusBarUtil.setStatusBarColor(HummerPayBaseActivity.this, true, 0);
        Bundle bundle = getIntent().getExtras();
        // 判断bundle是否为null
        if (isNull(bundle)) {
            finish();
            return;
        }

        Serializable obj = null;
        // A read that throws leaves obj null, which the next check turns into finish.
        try {
            obj = bundle.getSerializable("universal_pay_params");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isNull(obj)) {
            finish();
            return;
        }
        // 参数可能是JSON字符串或UniversalPayParams
        if (obj instanceof String) {
            // For a JSON string, the parsed result fills params, and the bundle entry is then
            // replaced with the filled HummerPayParam.
            String json = (String) obj;
            if (TextUtils.isEmpty(json)) {
                finish();
            }
            UniversalPayParams uniParams = JsonUtil.objectFromJson(json,
                    UniversalPayParams.class);
            fillPayParams(uniParams);
            bundle.remove("universal_pay_params");
            bundle.putSerializable("universal_pay_params", params);
        } else if (obj instanceof UniversalPayParams) {
            fillPayParams((UniversalPayParams) obj);
        }
        // Covers an entry of any other type or a JSON parse that gave null; neither one fills
        // params.
        if (isNull(params)) {
            finish();
            return;
        }

        //根布局
        backgroundView = createRootView();
        // The subclasses' createContainerView looks up its container inside this root, so the root
        // must be created first.
        setContentView(backgroundView);

        //具体内容承载的view
        contentView = createContainerView();
        //payview
        payView = createPayView();

        // Clearing first leaves the pay view as the container's only child.
        contentView.removeAllViews();
        contentView.addView(payView);

        // Subclasses expect the pay view to exist at this point and assign payHandler here.
        startPay();

        // Has to follow startPay, which is where payHandler is assigned.
        registerPayCallback();

        // 这里加入动画
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.background_in);
        // Entry animations; exitWithAnimation clears them and attaches the exit animations.
        backgroundView.setAnimation(animation);

        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_in);
        contentView.setAnimation(animation);

    }


    private boolean isNull(Object obj) {
        return obj == null;
    }

    /**
     * Null input finishes the page and leaves params untouched. Otherwise fields are copied onto
     * the existing params or a new one, area and terminalId are fixed at 1, and the token is read
     * from the account store under the key "token".
     */
    private void fillPayParams(UniversalPayParams uniParams) {
        if (uniParams == null) {
            finish();
            return;
        }
        if (this.params == null) {
            this.params = new HummerPayParam();
        }
        this.params.wxAppID = uniParams.wxAppid;
        this.params.outTradeID = uniParams.outTradeId;
        this.params.out_token = uniParams.outToken;
        this.params.type = uniParams.type;
        this.params.businessContent = uniParams.bizContent;
        this.params.sign = uniParams.sign;
        this.params.signType = uniParams.signType;
        this.params.productLine = uniParams.bid;
        this.params.orderID = uniParams.oid;
        this.params.area = 1;
        this.params.terminalId = 1;
        this.params.token = AccountUtil.getString(getApplicationContext(), "token");
        this.params.pageName = uniParams.pageName;
        this.params.payInfo = uniParams.payInfo;
        this.params.tradeInfo = uniParams.tradeInfo;
        // The ext value wins when it is non-empty; an empty or null one falls back to
        // uniParams.didipayChannelId.
        String channelId = uniParams.getExtParam("didipayChannelId");
        this.params.didipayChannelId = TextUtils.isEmpty(channelId) ? uniParams.didipayChannelId
                : channelId;
    }

    //返回根布局
    public abstract ViewGroup createRootView();

    //返回承载的子view
    public abstract ViewGroup createContainerView();

    //返回payview
    public abstract UPHMBaseView createPayView();

    //开始支付逻辑，在容器已加载等流程
    public abstract void startPay();

    private void registerPayCallback() {
        // Success sets the flag and returns code 1; cancel and failure both return code 2, and
        // failure also logs the errno and the message.
        payHandler.setPayListener(new HummerPayManager.PayListener() {
            @Override
            public void onSuccess() {
                paySucceeded = true;
                PayLog.logInfo("HummerPay", "HummerPayBaseActivity", "pay success.");
                finishWithSuccess();
            }

            @Override
            public void onCancel() {
                PayLog.logInfo("HummerPay", "HummerPayBaseActivity", "pay cancel.");
                finishWithFailure();
            }

            @Override
            public void onFailure(final int errno, final String message) {
                PayLog.logInfo("HummerPay", "HummerPayBaseActivity", "pay failed, code: " + errno + ", message: " + message);
                finishWithFailure();
            }
        });
    }


    @Override
    public void finish() {
        super.finish();
    }

    public void finishWithSuccess() {
        // -1 is Activity.RESULT_OK, so callers always get RESULT_OK and tell the outcome from the
        // "code" extra: 1 here, 2 in finishWithFailure.
        Intent intent = new Intent();
        intent.putExtra("code", 1);
        setResult(-1, intent);
        exitWithAnimation();
    }

    public void finishWithFailure() {
        Intent intent = new Intent();
        intent.putExtra("code", 2);
        setResult(-1, intent);
        exitWithAnimation();
    }

    public void exitWithAnimation() {
        // contentView is null when onCreate returned early, so the page then finishes at once
        // without animating.
        if (contentView != null) {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_out);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // finish waits for the content exit animation to end.
                    finish();
                }
            });

            contentView.clearAnimation();
            contentView.setAnimation(animation);


            backgroundView.clearAnimation();
            Animation ba = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.background_out);

            backgroundView.setAnimation(ba);
            ba.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // Hides the background once its fade-out ends, so it does not reappear before
                    // finish completes.
                    backgroundView.setVisibility(View.GONE);
                }
            });


        } else {
            finish();
        }

    }


}
