package com.didi.unifylogin.base.presenter;

/**
 * A page's presenter as its fragment holds it.
 */
public interface ILoginBasePresenter extends IPresenter {
}
