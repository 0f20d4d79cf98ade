/*
 * Empty class kept by the @Keep annotation during code shrinking.
 */
package com.didi.universal.pay.sdk.method.internal;

import androidx.annotation.Keep;

@Keep public class PayConstant {
}
