/*
 * Empty interface for navigation options, declaring no methods.
 */
package com.didi.navi.outer.model;

public interface NaviOptions {
}
