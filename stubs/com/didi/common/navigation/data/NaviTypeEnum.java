// Stand-in for DiDi's navigation SDK (com.didi.common.navigation, not served): a mode a vendor navigation is set to.
package com.didi.common.navigation.data;

public enum NaviTypeEnum {
}
