// Stand-in for DiDi's navigation SDK (com.didi.common.navigation, not served): a vendor navigation that a NavigationConfig holds.
package com.didi.common.navigation.delegate.base;

public interface NavigationDelegate {
}
