/*
 * Router proxy that only constructs UniversalPaymentActivity objects and exposes no callable
 * methods.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.didi.universal.pay.onecar.view.act.UniversalPaymentActivity;

/**
 * Proxy whose newInstance(Context) builds a new UniversalPaymentActivity on every call.
 */
public class PaymentActivityProxy implements IRouterProxy {

    /**
     * The Context is not read, and the activity is handed back as a plain Object.
     */
    @Override
    public Object newInstance(Context context) {
        return new UniversalPaymentActivity();
    }

    /**
     * Rejects every method request with RemoteMethodMatchException, regardless of name or argument
     * list.
     */
    @Override
    public Object callMethod(Object argObject, String method, Object[] args) throws RemoteMethodMatchException {
        throw new RemoteMethodMatchException();
    }
}
