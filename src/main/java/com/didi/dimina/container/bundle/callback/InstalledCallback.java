/*
 * Reports the answer of an installed check through a single boolean call.
 */
package com.didi.dimina.container.bundle.callback;

/** Whether a sub-package is installed. */
public interface InstalledCallback {
    void isInstalled(boolean installed);
}
