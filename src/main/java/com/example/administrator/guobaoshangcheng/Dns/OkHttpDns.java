/*
 * Resolves host names for OkHttp through the HttpDns service and falls back to the platform
 * resolver when that service gives no address. A single shared instance is built on the first
 * getInstance call. That call pre-resolves one fixed host and allows expired cached addresses, so
 * a lookup can return a stale IP at once instead of waiting.
 */
package com.example.administrator.guobaoshangcheng.Dns;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * 描述：使用 okhttp 加入 HttpDns
 */
public class OkHttpDns implements Dns {
    HttpDnsService httpdns;
    private static OkHttpDns instance = null;
    private String api = "";
    private String api2 = "";
    private String api3 = "";
    private String api4 = "";
    private String api5 = "";

    private static final Dns SYSTEM = Dns.SYSTEM;

    private OkHttpDns(Context context) {
        //替换为自己申请到的Account ID
        httpdns = HttpDns.getService(context, "YOUR_ACCOUNT_ID");

        // 预解析域名列表
        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList("sc.shop.example"));
        httpdns.setPreResolveHosts(arrayList);
        // 允许过期IP
        httpdns.setExpiredIPEnabled(true);
    }

    /**
     * Later calls ignore their context, so the first caller's context is the one the service is
     * built with.
     */
    public static OkHttpDns getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpDns(context);
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        //通过异步解析接口获取IP
        String ip = httpdns.getIpByHostAsync(hostname);
        List<InetAddress> inetAddresses;
        // A null result sends the lookup to Dns.SYSTEM, so a host the service cannot answer still
        // resolves normally.
        if (ip != null) {
            //通过HttpDns获取IP成功
            inetAddresses = Arrays.asList(InetAddress.getAllByName(ip));
            Log.e("OkHttpDns", "inetAddresses:" + inetAddresses);
        } else {
            //如果没有通过HttpDns解析成功，走默认解析流程
            inetAddresses = Dns.SYSTEM.lookup(hostname);
        }
        //需要返回的结果
        return inetAddresses;
    }
}
