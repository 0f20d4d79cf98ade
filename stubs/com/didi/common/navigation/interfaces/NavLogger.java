// Stand-in for DiDi's navigation SDK (com.didi.common.navigation, not served): the navigation's log sink.
package com.didi.common.navigation.interfaces;

public interface NavLogger {
}
