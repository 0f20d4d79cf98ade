/*
 * Hosts the native passenger payment screen on top of UniversalPayBaseActivity. onCreate builds a
 * payment manager from the base's payParams and the view, installs an interceptor that turns the
 * manager's intents into explicit activity starts, registers success and failure callbacks, and
 * only then starts the pay-info fetch. Results of the activities it starts are handed back to the
 * manager through onActivityResult. Both exits release the manager before calling the base exit
 * method, and a static weak reference lets finishActivity close the current instance from outside.
 */
package com.didi.universal.pay.onecar.view.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.didi.cons.callback.ConsListener;
import com.didi.drouter.annotation.Service;
import com.didi.universal.pay.biz.manager.listener.IUniversalPayBizManager;
import com.didi.universal.pay.biz.model.UniversalViewModel;
import com.didi.universal.pay.biz.ui.IUniversalPayView;
import com.didi.universal.pay.biz.ui.act.UniversalPayBaseActivity;
import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.manager.IUniversalPayPsngerManager;
import com.didi.universal.pay.onecar.manager.UniversalPayPsngerManagerFactory;
import com.didi.universal.pay.onecar.view.UniversalPsngerPaymentView;
import com.didi.universal.pay.onecar.view.contract.PsngerPaymentView;
import com.didi.universal.pay.sdk.util.UiThreadHandler;

import java.lang.ref.WeakReference;

@Service(function = ConsListener.class, alias = "CASHIER_PAYMENT_ACTIVITY")
public class UniversalPaymentActivity extends UniversalPayBaseActivity implements ConsListener {

    /**
     * Null when the factory returns null, in which case the activity finishes straight away.
     */
    private IUniversalPayPsngerManager psngerManager;

    /**
     * Assigned by createPaymentView and passed to the factory when the manager is built.
     */
    private PsngerPaymentView psngerView;
    /**
     * 最下根部的View
     */
    private ViewGroup container;

    /**
     * Current instance, finished from finishActivity()
     */
    private static WeakReference<Activity> activityRef;

    /**
     * Set by the success callback; a later back press then leaves through the success path
     */
    public boolean infoLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        psngerManager = UniversalPayPsngerManagerFactory.getPaymentManager(this, payParams,psngerView);
        if (psngerManager == null) {
            this.finish();
            return;
        }

        psngerManager.setInterceptor(new IUniversalPayPsngerManager.PayInterceptor() {
            @Override
            public boolean shouldIntercept() {
                return false;
            }

            @Override
            public void onIntentIntercepted(Intent intent) {
                // A request code of -1 means startActivityForResult delivers no result back, so
                // this behaves like a plain start.
                onIntentWithRequestCode(intent, -1);
            }

            @Override
            public void onIntentWithRequestCode(Intent intent, int code) {
                try {
                    // The intent's action holds a fully qualified class name, which is resolved by
                    // reflection and set as the explicit target. If the class is not found, the
                    // stack trace is printed and the intent is started with its original action.
                    String className = intent.getAction();
                    intent.setClass(UniversalPaymentActivity.this, Class.forName(className));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                UniversalPaymentActivity.this.startActivityForResult(intent, code);
            }

            @Override
            public void onViewModelUpdate(UniversalViewModel viewModel) {

            }

            @Override
            public boolean onBizError(IUniversalPayBizManager.Action action, com.didi.universal.pay.sdk.net.model.Error error) {
                return false;
            }
        });

        psngerManager.addCallBack(new IUniversalPayPsngerManager.PayResultCallback() {
            @Override
            public void onSuccess() {
                // The flag is set before the one-second delay, so a back press during that second
                // also exits through the success path rather than cancel.
                infoLoaded = true;
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishWithSuccess();
                    }
                }, 1000);
            }

            @Override
            public void onFailure() {
                finishWithCancel();
            }
        });

        // The fetch starts only after the interceptor and callbacks are registered, so its outcome
        // reaches them.
        psngerManager.getBusinessManager().doGetPayInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the manager receives results from activities started by the interceptor.
        psngerManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public ViewGroup createRootView() {
        // Inflated without a parent; the root is kept so getContainerView can look up the inner
        // container.
        container = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.universal_payment_activity, null);
        return container;
    }

    @Override
    public ViewGroup getContainerView() {
        // Relies on createRootView having run first, since container is only set there.
        return container.findViewById(R.id.universal_payment_activity_container);
    }

    @Override
    public IUniversalPayView createPayView() {
        return createPaymentView();
    }

    /**
     * Each call builds a new view and overwrites psngerView with it.
     */
    public PsngerPaymentView createPaymentView() {
        psngerView = new UniversalPsngerPaymentView(this);
        return psngerView;
    }

    @Override
    public void onBackPressed() {
        if (infoLoaded){
            finishWithSuccess();
        }else {
            finishWithCancel();
        }

    }

    public void finishWithSuccess() {
        // Both exit paths release the manager before leaving.
        psngerManager.release();
        exitWithSuccess();
    }

    public void finishWithCancel() {
        psngerManager.release();
        exitWithCancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static reference so finishActivity does nothing after this instance is
        // destroyed.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    /**
     * Does nothing when no instance was recorded or the referenced activity has been garbage
     * collected.
     */
    public static void finishActivity() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
    }
}
