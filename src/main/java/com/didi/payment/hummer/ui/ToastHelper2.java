/*
 * Shows payment toasts for Hummer pages. Plain text goes through PaymentToast, while the success
 * variant builds a custom view with an icon. Both public entry points first reject a null context
 * or empty text with a warning log. createToast styles its layout from DialogThemeManager's config
 * and reuses one static Toast for every custom toast.
 */
package com.didi.payment.hummer.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.payment.base.util.PayLog;
import com.didi.payment.base.view.PaymentToast;
import com.didi.payment.hummer.R;
import com.didi.sdk.view.dialog.DialogThemeManager;

public class ToastHelper2 {

    /**
     * Shared by all custom toasts and created on the first createToast call. Each later call
     * replaces its view, duration and gravity on this same instance.
     */
    private static Toast toast;

    public static void showToast(Context context, Object text) {
        if (context == null) {
            PayLog.logWarn("HummerBase", "UPToast", "context is null");
            return;
        }
        // text may be any object; its toString is shown, and an empty string counts as missing.
        if (text == null || text.toString() == null ||text.toString().length() == 0) {
            PayLog.logWarn("HummerBase", "UPToast", "toastText is null");
            return;
        }
        PaymentToast.show(context, text.toString());
    }

    public static void showSuccessToast(Context context, Object text) {
        if (context == null) {
            PayLog.logWarn("HummerBase", "UPToast", "context is null");
            return;
        }
        if (text == null || text.toString() == null ||text.toString().length() == 0) {
            PayLog.logWarn("HummerBase", "UPToast", "toastText is null");
            return;
        }
        showToastWithIcon(context, text.toString(), R.drawable.success_progress_icon);
    }

    public static void showToastWithIcon(Context context, String message, int iconResId) {
        // Custom toasts always use the long duration; a null result means the context was null and
        // nothing is shown.
        Toast created = createToast(context, message, iconResId, Toast.LENGTH_LONG);
        if (created != null) {
            created.show();
        }
    }

    private static Toast createToast(Context context, String str, int iconResId, int toastDuration) {
        // The message is logged at warn level before it is shown; with a null context it is logged
        // with an empty tag and no toast is built.
        if (context == null) {
            PayLog.logWarn("", "UPToast", str);
            return null;
        } else {
            PayLog.logWarn(context.getPackageName(), "UPToast", str);
        }

        // Switching to the application context means the static Toast and its view keep no
        // reference to the caller's Context.
        context = context.getApplicationContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.hummerpay_toast, null);

        if (DialogThemeManager.getInstance().config != null && DialogThemeManager.getInstance().config.customStyle != null) {
            // A theme with a customStyle replaces the layout's background with the
            // qr_code_color_25262D color resource.
            rootView.setBackgroundColor(context.getResources().getColor(R.color.qr_code_color_25262D));
        }

        // Any icon id of 0 or more is set on the icon view, while -1 or lower hides it; for
        // example, passing -1 to showToastWithIcon gives a text-only toast.
        if (iconResId > -1) {
            ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_icon);
            imageView.setImageResource(iconResId);
        } else {
            rootView.findViewById(R.id.iv_icon).setVisibility(View.GONE);
        }

        TextView messageView = (TextView) rootView.findViewById(R.id.tv_msg);
        messageView.setText(str);
        // Like the check above, config is read only when it is set.
        if (DialogThemeManager.getInstance().config != null) {
            messageView.setMaxLines(DialogThemeManager.getInstance().config.maxLines);
        }
        // Setting the message as the content description as well lets accessibility services read
        // it out.
        messageView.setContentDescription(str);

        if (toast  == null) {
            toast = new Toast(context);
        }
        toast.setDuration(toastDuration);
        toast.setView(rootView);
        // The toast is centered horizontally with zero x and y offsets.
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        return toast;
    }
}
