/*
 * Base of flow info pages that binds an optional icon, subtitle and main button and records the
 * scene number. onPageReady makes the two main-button fields point to the same view and reads the
 * scene from the messenger before the superclass's page-ready step. After that, each setter skips
 * any widget that isn't bound.
 */
package com.didi.unifylogin.base.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.didi.unifylogin.base.presenter.IPresenter;
import com.didi.unifylogin.utils.customview.LoginCustomButton;

/**
 * An info page of a flow: icon, title, subtitle and one main button.
 */
public abstract class LoginBaseFragment<P extends IPresenter> extends AbsLoginBaseFragment<P> {

    protected ImageView infoImage;
    protected TextView subTitleText;
    protected LoginCustomButton nextButton;
    protected LoginCustomButton nextBtn;

    /**
     * The scene the page runs in, as sent with its requests.
     */
    protected int sceneId;

    @Override
    protected void onPageReady() {
        // Pages bind the main button under one of its two names.
        if (nextButton == null) {
            // If only nextBtn is bound, nextButton takes it; if neither is bound, both stay null;
            // if both are bound, neither changes.
            nextButton = nextBtn;
        } else if (nextBtn == null) {
            nextBtn = nextButton;
        }
        // Read before the super call, so the value is already in place when that step runs.
        sceneId = messenger.getSceneNum();
        super.onPageReady();
    }

    public void setIcon(int resId) {
        setInfoImage(resId);
    }

    public void setInfoImage(int resId) {
        // A resId of 0 is ignored and the current image stays.
        if (infoImage != null && resId != 0) {
            infoImage.setImageResource(resId);
        }
    }

    public void showInfoHeader(boolean show) {
        if (infoImage != null) {
            infoImage.setVisibility(show ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    public void setSubTitle(String text) {
        if (subTitleText != null) {
            subTitleText.setText(text);
        }
    }

    /**
     * Alias of setSubTitle().
     */
    public void setSubtitle(String text) {
        setSubTitle(text);
    }
}
