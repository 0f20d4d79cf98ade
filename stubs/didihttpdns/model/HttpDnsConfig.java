package didihttpdns.model;

import java.util.List;

/**
 * Stand-in for the HttpDNS client's configuration (not served): the resolver address, the hosts
 * resolved through it, the hosts never resolved through it, and the host the settings come from.
 */
public class HttpDnsConfig {
    public String serverUrl;
    public List<String> whiteList;
    public List<String> blackList;
    public String configHost;
}
