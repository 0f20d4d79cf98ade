/*
 * Empty marker interface, used as the parameter type of NavigationAdapter.toNaviListener.
 */
package com.didi.common.navigation.callback;

public interface NavCallback {
}
