/*
 * Base of the info pages that follow a home page; it puts them on the info background and lets
 * presenters set their title.
 */
package com.didi.unifylogin.base.view;

import com.didi.unifylogin.base.presenter.IBasePresenter;

/**
 * An info page reached from a home page (certification, prompts).
 */
public abstract class AbsLoginInfoFragment extends LoginBaseFragment<IBasePresenter> {

    @Override
    public FragmentBgStyle getBgStyle() {
        return FragmentBgStyle.INFO_STYLE;
    }

    /**
     * Same as setTitle().
     */
    public void setInfoTitle(String title) {
        setTitle(title);
    }
}
