/*
 * Exposes native router, alert, dialog and toast helpers to a Hummer JS context as named functions
 * such as UPRouter.openPage and UPToast.showToastLoading. registerBridges first builds the helpers
 * on the registry's context, then registers each group; every registered function reads the helper
 * fields when JS calls it and returns null to the script. The loading toast is kept in a field so
 * one JS call can show it and a later one hide it, and a static weak reference tracks the context
 * of the latest registry.
 */
package com.didi.payment.hummer.c;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.a.NativeFunction;
import com.didi.payment.base.tracking.TrackerHolder;
import com.didi.payment.base.util.PayLog;
import com.didi.payment.hummer.R;
import com.didi.payment.hummer.alert.AlertManager;
import com.didi.payment.hummer.dialog.DialogManager;
import com.didi.payment.hummer.router.PageRouter;
import com.didi.payment.hummer.ui.ProgressDialogFragment;
import com.didi.payment.hummer.ui.ToastHelper2;

import java.lang.ref.WeakReference;
import java.util.Map;

public class BridgeRegistry {

    /**
     * Used for toasts, to build the helpers, and to find the FragmentActivity that hosts the
     * loading dialog.
     */
    public Context context;
    /**
     * Static, so each new instance overwrites it; it holds the most recently created registry's
     * context.
     */
    public static WeakReference<Context> contextRef;

    public PageRouter router;
    public AlertManager alert;
    public DialogManager dialog;
    /**
     * The loading dialog currently tracked; null until the first show, replaced on each show,
     * dismissed on hide.
     */
    public ProgressDialogFragment loadingToast;

    BridgeRegistry(Context context) {
        this.context = context;
        contextRef = new WeakReference<>(context);
    }

    /**
     * 注册router、alert、toast、dialog
     */
    void registerBridges(HummerContext jsContext) {
        // Helpers are built even when jsContext is null; only the registration steps below skip a
        // null context.
        router = new PageRouter(context);
        alert = new AlertManager(context);
        dialog = new DialogManager(context);
        registerRouterFunctions(jsContext);
        registerAlertFunctions(jsContext);
        registerToastFunctions(jsContext);
        registerDialogFunctions(jsContext);
    }

    //register router
    private void registerRouterFunctions(HummerContext jsContext) {
        if (jsContext == null) {
            return;
        }
        jsContext.registerFunction("UPRouter.openPage", new NativeFunction() {
            @Override
            public Object call(Object... args) {
                // Raw JS values are passed on unchanged; a call with fewer than three arguments
                // throws ArrayIndexOutOfBoundsException here, which this function does not catch.
                router.openPage(args[0], args[1], args[2]);
                return null;
            }
        });
        jsContext.registerFunction("UPRouter.popPage", new NativeFunction() {
            @Override
            public Object call(Object... args) {
                // JS popPage maps to the router's closePage.
                router.closePage(args[0]);
                return null;
            }
        });
        jsContext.registerFunction("UPRouter.popToPage", new NativeFunction() {
            @Override
            public Object call(Object... args) {
                router.popToPage(args[0]);
                return null;
            }
        });
        jsContext.registerFunction("UPRouter.popToRootPage", new NativeFunction() {
            @Override
            public Object call(Object... args) {
                router.popToRootPage(args[0]);
                return null;
            }
        });
    }

    private void registerAlertFunctions(HummerContext jsContext) {
        if (jsContext == null) {
            return;
        }
        jsContext.registerFunction("UPAlertManager.alert", new NativeFunction() {
            @Override
            public Object call(Object... args) {
                alert.alert(args[0], args[1]);
                return null;
            }
        });
        jsContext.registerFunction("UPAlertManager.alertWithCallback", new NativeFunction() {
            @Override
            public Object call(Object... args) {
                // args[3] must be a JS function so the cast to JSCallback succeeds; unlike the
                // dialog functions, a failed cast is not caught here.
                alert.alertWithCallback(args[0], args[1], args[2], (JSCallback) args[3]);
                return null;
            }
        });
        jsContext.registerFunction("UPAlertManager.alertWithCallbackWithJson", new NativeFunction() {
            @Override
            public Object call(Object... args) {
                // The fourth argument must arrive as a Map, that is a JS object, and the fifth as
                // a callback.
                alert.alertWithCallbackWithJson(
                        args[0],
                        args[1],
                        args[2],
                        (Map) args[3],
                        (JSCallback) args[4]
                );
                return null;
            }
        });
    }

    private void registerDialogFunctions(HummerContext jsContext) {
        if (jsContext == null) {
            return;
        }
        jsContext.registerFunction("UPDialogManager.dialog", new NativeFunction() {
            @Override
            public Object call(Object... args) {
                // Casts and indexes are guarded: a JS number as the title, for example, makes the
                // String cast throw ClassCastException, which is logged and tracked while JS still
                // receives null.
                try {
                    dialog.dialog((String) args[0], (String) args[1], (String) args[2],
                            (String) args[3], (JSCallback) args[4]);
                } catch (Exception e) {
                    PayLog.logException("UPRegisterManager", "UPRegisterManager",
                            "invoke UPDialogManager.dialog error.", e);
                    TrackerHolder.getInstance().track(
                            "CATCHED_EXCEPTION",
                            "invoke UPDialogManager.dialog error.", ""
                    ).exception(e).report();
                }
                return null;
            }
        });
        jsContext.registerFunction("UPDialogManager.dialogWithLink", new NativeFunction() {
            @Override
            public Object call(Object... args) {
                try {
                    dialog.dialogWithLink((String) args[0], (String) args[1], (String) args[2],
                            (String) args[3], (String) args[4], (JSCallback) args[5]);
                } catch (Exception e) {
                    // The log and tracking text repeat the dialog function's message, so the two
                    // failures are told apart only by the stack trace.
                    PayLog.logException("UPRegisterManager", "UPRegisterManager",
                            "invoke UPDialogManager.dialog error.", e);
                    TrackerHolder.getInstance().track(
                            "CATCHED_EXCEPTION",
                            "invoke UPDialogManager.dialog error.", ""
                    ).exception(e).report();
                }
                return null;
            }
        });
    }

    private void registerToastFunctions(HummerContext jsContext) {
        if (jsContext == null) {
            return;
        }
        jsContext.registerFunction("UPToast.toast", new NativeFunction() {
            @Override
            public Object call(Object... args) {
                // The argument goes to ToastHelper2 as a raw value, without the empty check used
                // for the loading toast.
                ToastHelper2.showToast(context, args[0]);
                return null;
            }
        });

        //loading
        jsContext.registerFunction("UPToast.showToastLoading", new NativeFunction() {
            @Override
            public Object call(Object... args) {
                // A null or empty message, or a context without an activity, shows nothing and
                // leaves any current loading toast in place.
                FragmentActivity activity = findActivity(context);
                if (args[0] == null || args[0].toString().length() == 0 || activity == null) {
                } else {
                    // The previous loading dialog is dismissed first so a second show does not
                    // stack two dialogs.
                    if (loadingToast != null) {
                        loadingToast.dismiss();
                    }
                    loadingToast = new ProgressDialogFragment();
                    loadingToast.loadingIcon = R.drawable.wallet_loading_progress_bar;
                    loadingToast.setMessage((String) args[0], false);
                    // A freshly built fragment is not yet added, so this check passes on this
                    // path.
                    if (!loadingToast.isAdded()) {
                        // Shown on the activity behind this registry's own context.
                        loadingToast.show(activity.getSupportFragmentManager(), "");
                    }
                }
                return null;
            }
        });
        jsContext.registerFunction("UPToast.hideToastLoading", new NativeFunction() {
            @Override
            public Object call(Object... args) {
                // The reference is kept after dismiss, so a repeated hide dismisses the same
                // fragment again and a later show dismisses it once more before replacing it.
                if (loadingToast != null) {
                    loadingToast.dismiss();
                }
                return null;
            }
        });

        //success
        jsContext.registerFunction("UPToast.successToast", new NativeFunction() {
            @Override
            public Object call(Object... args) {
                ToastHelper2.showSuccessToast(context, args[0]);
                return null;
            }
        });
    }

    /**
     * Unwraps the context chain until a FragmentActivity appears: a ContextThemeWrapper around the
     * activity yields the activity after one getBaseContext step, while an Application, whose base
     * is not a ContextWrapper, ends the loop and yields null.
     */
    private static FragmentActivity findActivity(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof FragmentActivity) {
                return (FragmentActivity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
