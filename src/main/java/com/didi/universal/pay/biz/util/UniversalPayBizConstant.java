/*
 * Declares no members; @Keep stops code shrinking from removing or renaming it.
 */
package com.didi.universal.pay.biz.util;

import androidx.annotation.Keep;

@Keep
public class UniversalPayBizConstant
{
}
