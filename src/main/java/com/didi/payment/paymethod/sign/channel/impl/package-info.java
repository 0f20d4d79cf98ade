/**
 * 包含了所有的签约channel。
 */
package com.didi.payment.paymethod.sign.channel.impl;
