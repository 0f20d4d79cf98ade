/*
 * A cashier list page contract: the caller passes data and a CardListener, and getView returns the
 * view to show.
 */
package com.didi.didipay.pay.view;

import com.didi.didipay.pay.listener.CardListener;

/**
 * A list page of the wallet's cashier (the ways to pay): its data, and who hears its choices.
 */
public interface ContentView {
    void setData(Object data);

    void setListener(CardListener listener);

    android.view.View getView();
}
