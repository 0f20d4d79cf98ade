package com.didi.payment.base.net;

/** Stand-in for the pay base library's HTTP callback (not in the tree); success gets the answer's JSON object. */
public interface HttpCallback {
    void onSuccess(Object object);

    void onFailure(HttpError error);
}
