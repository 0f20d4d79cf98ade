/*
 * Bill header data: a title, a total fee text and the deductions applied to it.
 */
package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/**
 * The bill shown above the pay methods.
 */
public class BillData implements Serializable {
    public String title;
    public String totalFee;
    public DeductionInfo[] deductions;
}
