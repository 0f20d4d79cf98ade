/*
 * Wraps the utilcode PermissionUtils request so that subclasses can ask for runtime permissions
 * and be told of a grant or a denial through two single-method listeners. requestPermission sets
 * the rationale handler, attaches the callback and then issues the request. Either listener may be
 * null, in which case that outcome is ignored. showRationaleDialog offers a dialog whose buttons
 * continue or abandon a pending request.
 */
package com.didi.ph.foundation.impl.permission;

import android.app.AlertDialog;
import android.content.Context;

import com.blankj.utilcode.util.PermissionUtils;
import com.didi.ph.foundation.impl.R;

public class BasePermission {

    protected void requestPermission(Context context, OnPermissionGrantedListener grantedListener, OnPermissionDeniedListener deniedListener, String... permissions) {
        PermissionUtils.permission(permissions)
                // 不弹说明框，直接重新请求
                .rationale((activity, callback) -> callback.again(true))
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // Null listeners are allowed, so a caller may listen for only one of the
                        // two outcomes.
                        if (grantedListener != null) {
                            grantedListener.onPermissionGranted();
                        }
                    }

                    @Override
                    public void onDenied() {
                        if (deniedListener != null) {
                            deniedListener.onPermissionDenied();
                        }
                    }
                })
                .request();
    }

    protected void showRationaleDialog(Context context, PermissionUtils.OnRationaleListener.ShouldRequest callback) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.permission_rationale_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.again(true))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.again(false))
                .show();
    }

    /**
     * Implemented by callers of requestPermission and invoked from the request's onGranted
     * callback.
     */
    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    public interface OnPermissionDeniedListener {
        void onPermissionDenied();
    }
}
