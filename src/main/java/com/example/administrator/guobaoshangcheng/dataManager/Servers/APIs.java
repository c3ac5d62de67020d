/*
 * Declares the Retrofit endpoints as RxJava Observables. Both post form-encoded fields to the same
 * publicReq path and differ only in their second field and the reply type they decode.
 */
package com.example.administrator.guobaoshangcheng.dataManager.Servers;

import com.example.administrator.guobaoshangcheng.Bean.UrlBean;
import com.example.administrator.guobaoshangcheng.Bean.VersionInfoBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface APIs {

    @FormUrlEncoded
    @POST("publicReq")
    Observable<UrlBean> getServerUrl(@Field("cmdType") String cmdType,
                                    @Field("urltype") String urltype,
                                    @Field("sign") String sign);

    @FormUrlEncoded
    @POST("publicReq")
    Observable<VersionInfoBean> getServerVersion(@Field("cmdType") String cmdType,
                                              @Field("keyname") String keyname,
                                              @Field("sign") String sign);
}
