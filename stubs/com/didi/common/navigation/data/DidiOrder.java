// Stand-in for DiDi's navigation SDK (com.didi.common.navigation, not served): data a vendor navigation is handed.
package com.didi.common.navigation.data;

public class DidiOrder {
}
