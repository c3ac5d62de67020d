/*
 * Builds the URL request from the shared service held by Servers and subscribes the caller's
 * subscriber to it through setSubscribe.
 */
package com.example.administrator.guobaoshangcheng.dataManager.Servers;

import com.example.administrator.guobaoshangcheng.Bean.UrlBean;

import rx.Observable;
import rx.Subscriber;

public class GetServerUrlServers extends Servers {


    public static void getServerUrl(String cmdType,
                                   String urltype,
                                   String sign,
                                   Subscriber<UrlBean> subscriber) {
        // Creating the Observable sends nothing yet; the request starts only when setSubscribe
        // subscribes to it.
        getServerUrl(service.getServerUrl(cmdType, urltype, sign), subscriber);
    }

    private static void getServerUrl(Observable<UrlBean> observable, Subscriber<UrlBean> subscriber) {
        setSubscribe(observable, subscriber);
    }


}
