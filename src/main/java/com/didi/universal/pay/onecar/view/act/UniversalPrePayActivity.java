/*
 * Hosts the native prepay screen on top of UniversalPayBaseActivity. onCreate builds a prepay
 * manager from the base's payParams and the view, installs an interceptor that launches the
 * manager's intents by class name, registers result callbacks, and then fetches guaranty info or
 * pay info depending on isGuaranty. Results of the activities it starts are passed back to the
 * manager. Success finishes at once, and a back press always exits as a cancel, so no success path
 * waits on the user. A static weak reference lets finishActivity close the current instance.
 */
package com.didi.universal.pay.onecar.view.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.didi.cons.callback.ConsListener;
import com.didi.drouter.annotation.Router;
import com.didi.drouter.annotation.Service;
import com.didi.universal.pay.biz.manager.listener.IUniversalPayBizManager;
import com.didi.universal.pay.biz.model.UniversalViewModel;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.biz.ui.act.UniversalPayBaseActivity;
import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.manager.IUniversalPayPsngerManager;
import com.didi.universal.pay.onecar.manager.UniversalPayPsngerManagerFactory;
import com.didi.universal.pay.onecar.view.UniversalPrepayView;
import com.didi.universal.pay.onecar.view.contract.PrepayView;

import java.lang.ref.WeakReference;

@Router(path = "/cashier/universal/prepay")
@Service(function = ConsListener.class, alias = "CASHIER_PREPAY_ACTIVITY")
public class UniversalPrePayActivity extends UniversalPayBaseActivity implements ConsListener {

    /**
     * Null when the factory returns null, which makes the activity finish straight away.
     */
    private IUniversalPayPsngerManager prepayManager;

    /**
     * Assigned in createPayView with the support fragment manager, then passed to the factory.
     */
    private PrepayView prepayView;
    /**
     * 最下根部的View
     */
    private ViewGroup container;

    private static WeakReference<Activity> activityRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);

        prepayManager = UniversalPayPsngerManagerFactory.getPrepayManager(this, payParams,prepayView);
        if (prepayManager == null) {
            this.finish();
            return;
        }

        prepayManager.setInterceptor(new IUniversalPayPsngerManager.PayInterceptor() {
            @Override
            public boolean shouldIntercept() {
                return false;
            }

            @Override
            public void onIntentIntercepted(Intent intent) {
                // A request code of -1 means startActivityForResult delivers no result back.
                onIntentWithRequestCode(intent, -1);
            }

            @Override
            public void onIntentWithRequestCode(Intent intent, int code) {
                try {
                    // The action string is treated as a class name and set as the explicit target.
                    // If the lookup fails, the trace is printed and the intent starts unchanged.
                    String className = intent.getAction();
                    intent.setClass(UniversalPrePayActivity.this, Class.forName(className));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                UniversalPrePayActivity.this.startActivityForResult(intent, code);
            }

            @Override
            public void onViewModelUpdate(UniversalViewModel viewModel) {

            }

            @Override
            public boolean onBizError(IUniversalPayBizManager.Action action, com.didi.universal.pay.sdk.net.model.Error error) {
                return false;
            }
        });

        prepayManager.addCallBack(new IUniversalPayPsngerManager.PayResultCallback() {
            @Override
            public void onSuccess() {
                // Unlike the passenger payment screen, success exits at once with no delay.
                finishWithSuccess();
            }

            @Override
            public void onFailure() {
                finishWithCancel();
            }
        });

        // isGuaranty selects which info request starts the flow, and exactly one of the two is
        // sent.
        if (payParams.isGuaranty) {
            prepayManager.getBusinessManager().doGetGuarantyInfo();
        } else {
            prepayManager.getBusinessManager().doGetPayInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the manager sees the outcome of activities it asked to start.
        prepayManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public ViewGroup createRootView() {
        container = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.universal_prepay_activity, null);
        return container;
    }

    @Override
    public ViewGroup getContainerView() {
        // Valid only after createRootView has set container.
        return container.findViewById(R.id.universal_prepay_activity_container);
    }

    @Override
    public IUniversalPayView createPayView() {
        prepayView = new UniversalPrepayView(this, getSupportFragmentManager());
        return prepayView;
    }

    @Override
    public void onBackPressed() {
        // A back press always exits as a cancel.
        finishWithCancel();
    }


    public void finishWithSuccess() {
        // The manager is released before either exit.
        prepayManager.release();
        exitWithSuccess();
    }

    public void finishWithCancel() {
        prepayManager.release();
        exitWithCancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so later finishActivity calls do nothing.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }


    /**
     * Does nothing when no instance is recorded or the activity has been collected.
     */
    public static void finishActivity() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
    }
}
