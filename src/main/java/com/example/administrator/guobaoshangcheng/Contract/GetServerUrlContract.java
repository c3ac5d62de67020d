/*
 * Pairs a view and a presenter for fetching a page URL: the presenter registers itself through
 * setGetServerUrlPresenter and hands a successful reply back through getServerUrlSuccessed.
 */
package com.example.administrator.guobaoshangcheng.Contract;

import com.example.administrator.guobaoshangcheng.Bean.UrlBean;
import com.example.administrator.guobaoshangcheng.MainActivity;

public interface GetServerUrlContract {
    interface View {

        void setGetServerUrlPresenter(Presenter presenter);

        void getServerUrl();

        void getServerUrlSuccessed(UrlBean bean);
    }

    interface Presenter {
        void getServerUrl(String cmdType, String urltype, String sign, MainActivity context);
    }
}
