/*
 * A single-value enum, so CXYX is the only choice.
 */
package com.bralavan.chengxin.base.mode;

/**
 * Which app the shared code runs in.
 */
public enum AppType {
    CXYX
}
