package com.xiaoju.nova.pospay;

/** Stand-in for the POS pay SDK's listener. */
public interface PosPayListener {
    void onPaySuccess(PosPayResponse response);

    void onPayFail(PosPayResponse response);

    void onCancel(PosPayResponse response);
}
