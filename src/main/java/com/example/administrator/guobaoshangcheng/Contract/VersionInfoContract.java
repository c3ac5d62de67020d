/*
 * Pairs a view and a presenter for fetching the server's version info; the presenter registers
 * itself on the view, then reports each reply through the success or the failed callback.
 */
package com.example.administrator.guobaoshangcheng.Contract;

import com.example.administrator.guobaoshangcheng.Bean.VersionInfoBean;
import com.example.administrator.guobaoshangcheng.MainActivity;

public interface VersionInfoContract {
    interface View {

        void setVersionInfoPresenter(Presenter presenter);

        void getServerVersion();

        void getServerVersionSuccessed(VersionInfoBean bean);

        void getServerVersionFailed();
    }

    interface Presenter {
        void getServerVersion(String cmdType, String keyname, String sign, MainActivity context);
    }
}
