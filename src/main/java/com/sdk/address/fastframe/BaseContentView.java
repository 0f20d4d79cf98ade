/*
 * Contract a page fulfils so its presenter can load and show content, read string resources, show
 * or dismiss a progress dialog and toast errors.
 */
package com.sdk.address.fastframe;

import android.os.Bundle;

/**
 * What every address page offers its presenter: its content, strings, a progress dialog and
 * error toasts.
 */
public interface BaseContentView {
    void loadContentView(Bundle savedInstanceState);

    void showContentView();

    String getString(int resId);

    void showProgressDialog(String text, boolean cancelable);

    void showProgressDialog(boolean cancelable);

    void dismissProgressDialog();

    void showToastError(String msg);
}
