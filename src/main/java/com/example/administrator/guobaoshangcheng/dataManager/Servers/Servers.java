/*
 * Builds one APIs proxy for the whole app when the class loads: Retrofit on BuildConfig.BASE_URL
 * with the shared OkHttp client, Gson bodies and RxJava Observable returns. Subclasses pass each
 * request to setSubscribe, which runs it on the io scheduler and delivers its results to the
 * subscriber on the Android main thread.
 */
package com.example.administrator.guobaoshangcheng.dataManager.Servers;

import com.example.administrator.guobaoshangcheng.BuildConfig;
import com.example.administrator.guobaoshangcheng.dataManager.Utils.OkHttp3Utils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The shared service on BASE_URL; requests run off the main thread and answer on it.
 */
public class Servers {

    protected static APIs service = new Retrofit.Builder()
            .baseUrl(BuildConfig.BASE_URL)
            .client(OkHttp3Utils.getOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()
            .create(APIs.class);

    protected static <T> void setSubscribe(Observable<T> observable, Subscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
