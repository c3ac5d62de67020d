/*
 * Builds the version-info request from the shared service in Servers and hands it, with the
 * caller's subscriber, to setSubscribe, in the same way as GetServerUrlServers.
 */
package com.example.administrator.guobaoshangcheng.dataManager.Servers;

import com.example.administrator.guobaoshangcheng.Bean.VersionInfoBean;

import rx.Observable;
import rx.Subscriber;

public class VersionInfoServers extends Servers {


    public static void getServerVersion(String cmdType,
                                        String keyname,
                                        String sign,
                                        Subscriber<VersionInfoBean> subscriber) {
        // The public overload turns the form fields into an Observable, and the private overload
        // only subscribes it.
        getServerVersion(service.getServerVersion(cmdType, keyname, sign), subscriber);
    }

    private static void getServerVersion(Observable<VersionInfoBean> observable, Subscriber<VersionInfoBean> subscriber) {
        setSubscribe(observable, subscriber);
    }


}
