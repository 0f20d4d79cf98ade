/*
 * A serializable field holder. projectName starts as DIDI, the numbers start at zero and
 * isSupportCash starts false.
 */
package com.didi.payment.auth.open.feature.param;

import java.io.Serializable;

/**
 * What the caller hands to startVerify; it travels to VerifyEmptyActivity as a serializable extra.
 */
public class VerifyParam implements Serializable {
    public ProjectName projectName = ProjectName.DIDI;
    public int productLine;
    public boolean isSupportCash;
    public int estimatePrice;
}
