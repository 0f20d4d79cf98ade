package com.didi.payment.creditcard.global.model;

import java.io.Serializable;

/**
 * Stand-in for the global card SDK's page parameter (not in the tree): where the binding comes
 * from and how the page looks.
 */
public class SignCardParam implements Serializable {
    public int bindType;
    public String orderId = "";
    public String productLine = "";
    public boolean isSignAfterOrder;
    public String apolloName = "";
    public String blackCardApolloName = "";
    public boolean isSupportOcr;
    public String noticeMsg;
}
