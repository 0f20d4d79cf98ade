package com.didi.payment.base.result;

/**
 * Stand-in for the pay base library's payment result (not in the tree); nothing in the app reads
 * its fields.
 */
public class PayResult2 {
}
