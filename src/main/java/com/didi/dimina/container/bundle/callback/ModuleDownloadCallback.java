/*
 * Ends a sub-package download with a success call carrying the module or a failure call carrying a
 * code.
 */
package com.didi.dimina.container.bundle.callback;

import com.didi.dimina.container.bundle.bean.DMModuleInfo;

/** The end of a sub-package download: the installed module, or the error code. */
public interface ModuleDownloadCallback {
    void onSuccess(DMModuleInfo moduleInfo);

    void onFailure(int errorCode);
}
