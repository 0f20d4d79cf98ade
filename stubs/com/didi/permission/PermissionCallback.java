// Stand-in for the permission library's result callback (com.didi.permission, not served):
// onPermissionResult(permission, requestCode, granted) for a permission asked,
// onAllGranted(requestCode) when all are granted.
package com.didi.permission;

public interface PermissionCallback {
    void onPermissionResult(String permission, int requestCode, boolean granted);

    void onAllGranted(int requestCode);
}
