// Stand-in for China Unicom's gateway-auth SDK (com.unicom.xiaowo.login, not served): its log callback.
package com.unicom.xiaowo.login;

public interface O00000Oo {
    void O000000o(String tag, String message);

    void O000000o(String tag, String message, Throwable e);
}
