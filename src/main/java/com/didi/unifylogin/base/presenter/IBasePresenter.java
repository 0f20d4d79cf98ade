package com.didi.unifylogin.base.presenter;

/**
 * A page's presenter as its fragment holds it.
 */
public interface IBasePresenter extends IPresenter {
}
