/*
 * Stand-in for Alibaba's HttpDns SDK: answers the IP its host table holds for a host, or null so that
 * the caller falls back to the system resolver. The table is the system property httpdns.hosts,
 * "host=ip" pairs separated by commas.
 */
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HttpDnsService {
    private final Map<String, String> hosts = new HashMap<>();

    HttpDnsService(String table) {
        for (String entry : table.split(",")) {
            String[] pair = entry.split("=");
            if (pair.length == 2) {
                hosts.put(pair[0].trim(), pair[1].trim());
            }
        }
    }

    /** The table is known at once, so there is nothing to resolve ahead. */
    public void setPreResolveHosts(ArrayList<String> hostList) {
    }

    /** The table's addresses never expire. */
    public void setExpiredIPEnabled(boolean enabled) {
    }

    /**
     * Unlike the SDK, a miss never starts a background lookup.
     */
    public String getIpByHostAsync(String host) {
        return hosts.get(host);
    }
}
