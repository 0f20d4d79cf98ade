// Stand-in for China Unicom's gateway-auth SDK (com.unicom.xiaowo.login, not served): the answer callback.
package com.unicom.xiaowo.login;

public interface O000000o {
    void O000000o(String result);
}
