/*
 * Singleton that connects the native payment features to the Hummer JS runtime. initWithApp runs
 * once: it registers the exported widget classes, installs a listener that adds the JS functions
 * "UPPayMethods.call", "UPPayVerify.call" and "UPPayVerify.getOpenid" to each new HummerContext,
 * and then starts HummerManager with the engine value read from an experiment. Each registered
 * function forwards its arguments to the static bridge classes. Those bridges also need an
 * Activity, which initWithActivity supplies. The shared extraParams map is assigned by
 * HummerPayBizManager and passed to the pay and verify bridges on every call.
 */
package com.didi.pay;

import android.app.Activity;
import android.app.Application;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.a.NativeFunction;
import com.didi.pay.bridge.UPPayMethods;
import com.didi.pay.bridge.UPPayVerify;
import com.didi.pay.widget.Button;
import com.didi.pay.widget.Image;
import com.didi.pay.widget.ScrollYogaView;
import com.didi.pay.widget.Text;
import com.didi.pay.widget.UPActivityIndicator;
import com.didi.pay.widget.UPAnimateImageView;
import com.didi.pay.widget.UPLoadingView;
import com.didi.pay.widget.UPScrollView;
import com.didi.pay.widget.UPSuccessView;
import com.didi.pay.widget.View;
import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.hummer.HummerContextListener;
import com.didi.payment.hummer.HummerManager;
import com.didichuxing.apollo.sdk.ApolloSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: JS 端 API 注册管理类
 */
public class HummerPay {

    /**
     * Read by the registered JS functions each time they run, not when they are registered, so a
     * later assignment still reaches calls made after it. It stays null until
     * HummerPayBizManager.setup assigns it.
     */
    public Map<String, Object> extraParams;
    /**
     * Read once, when the singleton is first created, from the "JsEngine" parameter of the
     * experiment, with 0 when the parameter is absent. It is handed unchanged to
     * HummerManager.init.
     */
    private final int jsEngine = ApolloSdk.getExperiment("Unipay_NetCar_China_Android_Switch").getParams().getParam("JsEngine", Integer.valueOf(0)).intValue();
    /**
     * Set on the first initWithApp call, so any later call only logs a warning and returns without
     * registering anything again.
     */
    private boolean inited;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization guarantees that only one instance is ever created.
     */
    private static class InstanceHolder {
        public static final HummerPay instance = new HummerPay();
    }

    public static HummerPay getInstance() {
        return InstanceHolder.instance;
    }

    private HummerPay() { }

    public void initWithApp(Application app) {
        PayLog.logInfo("HummerPay", "HummerPay", "initWithApp, JsEngine: " + jsEngine);
        // Repeated calls must return before doing anything, or the export classes and the context
        // listener would be registered a second time.
        if (inited) {
            PayLog.logWarn("HummerPay", "HummerPay", "inited, abort.");
            return;
        }
        inited = true;

        // Widget classes exported to JS so that scripts can create these native views.
        List<Class> list = new ArrayList<>();
        list.add(Image.class);
        list.add(Button.class);
        list.add(Text.class);
        list.add(View.class);
        list.add(UPActivityIndicator.class);
        list.add(UPAnimateImageView.class);
        list.add(UPLoadingView.class);
        list.add(UPScrollView.class);
        list.add(UPSuccessView.class);
        list.add(ScrollYogaView.class);

        PayLog.logInfo("HummerPay", "HummerPay", "addExportClass");
        HummerManager.getInstance().registerExportClasses(list);

        // Installed before HummerManager.init runs. Each context created after that gets the pay
        // and verify functions plus the exported components.
        HummerManager.getInstance().setContextListener(new HummerContextListener() {
            @Override
            public void onContextCreated(HummerContext JSContext) {
                PayLog.logInfo("HummerPay", "HummerPay", "register custom JSContext");
                registerPayMethods(JSContext);
                registerVerifyMethods(JSContext);
                com.didi.hummer.f.ExportedComponentRegister.register(JSContext);
            }
        });
        HummerManager.getInstance().init(app, jsEngine);
    }

    /**
     * Call this for each Activity before JS invokes a bridge. UPPayMethods adds the Activity to
     * its list, while UPPayVerify replaces the one context it holds.
     */
    public void initWithActivity(Activity activity) {
        PayLog.logInfo("HummerPay", "HummerPay", "initWithActivity...");
        UPPayMethods.addContext(activity);
        UPPayVerify.setContext(activity);
    }

    public void registerPayMethods(HummerContext JSContext) {
        // A null context is ignored, and no functions are registered.
        if (JSContext == null) {
            return;
        }

        // JS must pass a Map as the first argument and a JSCallback as the second. A missing or
        // wrong-typed argument throws, and the catch below logs and tracks it. The function
        // returns null to JS, and the result arrives later through the callback.
        JSContext.registerFunction("UPPayMethods.call", new NativeFunction() {
            @Override
            public Object call(Object... params) {
                try {
                    UPPayMethods.callPay((Map) params[0], (JSCallback) params[1], extraParams);
                } catch (Exception e) {
                    PayLog.logException("HummerPay", "HummerPay", "invoke UPPayMethods.call error.", e);
                    TrackerHolder.getInstance().trackEvent("CATCHED_EXCEPTION", "invoke UPPayMethods.call error.", "")
                            .withException(e).send();
                }
                return null;
            }
        });
    }

    public void registerVerifyMethods(HummerContext JSContext) {
        if (JSContext == null) {
            return;
        }

        JSContext.registerFunction("UPPayVerify.call", new NativeFunction() {
            @Override
            public Object call(Object... params) {
                try {
                    UPPayVerify.verify((Map) params[0], (JSCallback) params[1], extraParams);
                } catch (Exception e) {
                    PayLog.logException("HummerPay", "HummerPay", "invoke UPPayVerify.call error.", e);
                    TrackerHolder.getInstance().trackEvent("CATCHED_EXCEPTION", "invoke UPPayVerify.call error.", "")
                            .withException(e).send();
                }
                return null;
            }
        });

        // Unlike the two calls above, it does not pass extraParams to the bridge.
        JSContext.registerFunction("UPPayVerify.getOpenid", new NativeFunction() {
            @Override
            public Object call(Object... params) {
                try {
                    UPPayVerify.getOpenid((Map) params[0], (JSCallback) params[1]);
                } catch (Exception e) {
                    PayLog.logException("HummerPay", "HummerPay", "invoke UPPayVerify.call error.", e);
                    TrackerHolder.getInstance().trackEvent("CATCHED_EXCEPTION", "invoke UPPayVerify.call error.", "")
                            .withException(e).send();
                }
                return null;
            }
        });
    }
}
