/*
 * Chooses the host and port for a push connection. A configured proxy overrides everything, but
 * only when its host is non-empty and its port is positive. Otherwise the host name is resolved to
 * IP addresses, IPv6 results are dropped when PushManager has IPv6 off, and the injected selector
 * picks one of them. The address list is a field that each resolveHost call rebuilds. The port
 * comes from the proxy, then from PushSelector when positive, then from the constructor value.
 */
package com.didi.sdk.push;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.push.proxy.ProxySettings;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 1、解析host获取ip地址
 * 2、通过selector选取一个ip地址，返回
 */
class PushAddressResolver {

    private Context context;
    private String host;
    private int port;
    private LogConfig resolver;
    private ItemSelector selector;
    private List<InetAddress> resolvedAddresses = new ArrayList<InetAddress>();

    public PushAddressResolver(Context context, String host, int port, LogConfig resolver, ItemSelector selector) {
        this.context = context;
        this.host = host;
        this.port = port;
        this.resolver = resolver;
        this.selector = selector;
    }

    /**
     * 获取用哪个ip地址去连接
     */
    String resolveHost() {
        // The proxy settings are read separately for the host and the port, and both must be valid
        // before the proxy is used.
        String proxyHost = ProxySettings.get(context).host;
        int proxyPort = ProxySettings.get(context).port;
        // 如果设置了代理,直接返回代理
        if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
            return proxyHost;
        }

        List<String> addresses = resolveAddresses();
        String host = selector.select(addresses);
        return host;
    }

    int resolvePort() {
        String proxyHost = ProxySettings.get(context).host;
        int proxyPort = ProxySettings.get(context).port;
        // 如果设置了代理,直接返回代理
        if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
            return proxyPort;
        }

        // Example: with no proxy, a PushSelector port of 0 or -1 falls back to the constructor
        // port, while 443 would be used as is.
        int port = PushSelector.getInstance().getPort();
        if (port <= 0) {
            port = this.port;
        }

        return port;
    }

    /**
     * 获取host域名的ip地址列表
     */
    private List<String> resolveAddresses() {
        refreshAddresses();
        // 如果ip地址解析失败就直接返回host域名
        if (!this.resolvedAddresses.isEmpty()) {
            List<String> ipAddresses = new ArrayList<String>();
            for (InetAddress netAddress : this.resolvedAddresses) {
                String address = netAddress.getHostAddress();
                ipAddresses.add(address);
            }
            return ipAddresses;
        } else {
            // Covers both a resolver failure and the case where every result was IPv6 while IPv6
            // is off. Example: host "h" gives ["h"], so the selector always receives a non-empty
            // list.
            return Arrays.asList(this.host);
        }
    }

    /**
     * 解析host对应的ip地址，未开启ipv6时去掉ipv6地址
     */
    private void refreshAddresses() {
        try {
            // The list is cleared first so that a failed resolution never leaves addresses from an
            // earlier call in place.
            this.resolvedAddresses.clear();
            List<InetAddress> addresses = this.resolver.resolve(this.host);
            // The filter removes IPv6 entries from the list the resolver returned before that list
            // is copied.
            if (!PushManager.getInstance().isIpv6Enabled()) {
                Iterator<InetAddress> it = addresses.iterator();
                while (it.hasNext()) {
                    InetAddress address = it.next();
                    if (address instanceof Inet6Address) {
                        PushLog.log("push-debug", "remove ipv6:" + "");
                        it.remove();
                    }
                }
            }

            // Addresses are added only after filtering completes. Any throwable in resolve or in
            // filtering therefore leaves the list empty, and the caller falls back to the bare
            // host name.
            this.resolvedAddresses.addAll(addresses);
        } catch (Throwable e) {
            // 解析失败时地址列表保持为空
        }
    }

}
