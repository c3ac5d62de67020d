/*
 * Stand-in for Alibaba's HttpDns SDK, which Maven Central does not serve: only what OkHttpDns calls.
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {
    private static HttpDnsService service;

    /**
     * Unlike the real SDK, this stub ignores accountId.
     */
    public static synchronized HttpDnsService getService(Context context, String accountId) {
        if (service == null) {
            service = new HttpDnsService(System.getProperty("httpdns.hosts", ""));
        }
        return service;
    }
}
