// Stand-in for China Telecom's gateway-auth SDK (cn.com.chinatelecom.gateway.lib, not served): the answer listener.
package cn.com.chinatelecom.gateway.lib;

public interface PreCodeListener {
    void onResult(String result);
}
