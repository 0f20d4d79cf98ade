/*
 * Supplies a change-cell presenter that keeps all behaviour inherited from ChangeCellBasePresenter
 * and overrides only code submission with an empty body.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.unifylogin.view.contract.ChangeCellView;

public class PlaceholderCodePresenter extends ChangeCellBasePresenter{


    public PlaceholderCodePresenter(@NonNull ChangeCellView changeCellView, @NonNull Context context) {
        super(changeCellView, context);
    }

    // Submitting a code does nothing on this page.
    @Override
    public void submitCode() {
    }

}
