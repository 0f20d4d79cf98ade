package com.didi.universal.pay.sdk.method.model;

import androidx.annotation.Keep;

/**
 * 抵用券查询状态
 */
@Keep public class VoucherState {
}
