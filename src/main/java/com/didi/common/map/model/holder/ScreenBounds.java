/*
 * Mutable holder with one public Rect field, null until assigned.
 */
package com.didi.common.map.model.holder;

import android.graphics.Rect;

/**
 * 屏幕最大最小范围
 */
public class ScreenBounds {
    public Rect bounds;
}
