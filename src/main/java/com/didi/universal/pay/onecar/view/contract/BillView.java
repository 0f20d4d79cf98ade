package com.didi.universal.pay.onecar.view.contract;

import com.didi.universal.pay.sdk.method.model.BillData;

/**
 * Bill View Contract
 * 
 * Interface for bill display components
 */
public interface BillView {
    /**
     * Supplies the data the bill shows; keep this call ahead of showBill so the bill has data to
     * render.
     */
    void setBillData(BillData billData);
    void showBill();
    void hideBill();
}
