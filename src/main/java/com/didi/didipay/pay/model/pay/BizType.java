/*
 * Maps each password flow to its int type, 1 to 4 in declaration order, which getType returns.
 */
package com.didi.didipay.pay.model.pay;

/**
 * The password flow asked for; its type is the page's pwdScene.
 */
public enum BizType {
    SET(1),
    FORGET(2),
    CHANGE(3),
    VERIFY(4);

    private final int type;

    BizType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
