package com.didi.unifylogin.base.presenter;

/**
 * What every login page asks of its presenter; the presenter contracts of the pages extend it.
 */
public interface BaseContract extends IBasePresenter, ILoginBasePresenter {
}
