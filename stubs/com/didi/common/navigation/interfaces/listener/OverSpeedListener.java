// Stand-in for DiDi's navigation SDK (com.didi.common.navigation, not served): a listener a vendor navigation is handed.
package com.didi.common.navigation.interfaces.listener;

public interface OverSpeedListener {
}
