/*
 * Method-less interface, so any class can implement it as a type tag.
 */
package com.didi.common.navigation.callback.map;

public interface NaviStateCallback {
}
