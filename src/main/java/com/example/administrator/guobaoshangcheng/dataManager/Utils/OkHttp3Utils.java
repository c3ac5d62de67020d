/*
 * Supplies one shared OkHttpClient, built on first use, that logs full request and response
 * bodies, waits up to 30 seconds to connect and resolves hosts through OkHttpDns. Also checks
 * whether the device has an active, available network.
 */
package com.example.administrator.guobaoshangcheng.dataManager.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.administrator.guobaoshangcheng.Dns.OkHttpDns;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttp3Utils {
    private static OkHttpClient mOkHttpClient;
    private static HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor()
            .setLevel(HttpLoggingInterceptor.Level.BODY);


    public static OkHttpClient getOkHttpClient() {
        // Created on the first call only; later calls return the same client, whose DNS is bound
        // to the App context.
        if (mOkHttpClient == null) {
            //配置OkHttpClient
            mOkHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(httpLoggingInterceptor)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .dns(OkHttpDns.getInstance(App.getContext()))
                    .build();
        }

        return mOkHttpClient;
    }

    public static Boolean isNetworkReachable(Context context) {

        if (context == null) return false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo current = cm.getActiveNetworkInfo();
        // No active network, like a null context, counts as unreachable.
        if (current == null) {
            return false;
        }
        return (current.isAvailable());
    }
}
