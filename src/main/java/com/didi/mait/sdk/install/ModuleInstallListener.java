/*
 * Receives the steps of one module install: start, download progress, an error code, or the
 * installed module's info.
 */
package com.didi.mait.sdk.install;

import com.didi.mait.sdk.bean.ModuleInfo;

public interface ModuleInstallListener {

    void onStart();

    void onProgress(float progress);

    void onError(int code);

    void onSuccess(ModuleInfo moduleInfo);
}
