// Stand-in for China Telecom's gateway-auth SDK (cn.com.chinatelecom.gateway.lib, not served): its log callback.
package cn.com.chinatelecom.gateway.lib;

public interface O0000Oo0 {
    void O000000o(String tag, String info);

    void O000000o(String tag, String info, Throwable e);
}
