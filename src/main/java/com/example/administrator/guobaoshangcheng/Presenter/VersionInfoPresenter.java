/*
 * Asks the server for version info and reports the result to its view without a progress dialog or
 * an error toast. The constructor registers the presenter on the view, and getServerVersion
 * subscribes a BaseSubscriber through VersionInfoServers. A non-success return code and a
 * transport error both end in getServerVersionFailed.
 */
package com.example.administrator.guobaoshangcheng.Presenter;

import com.example.administrator.guobaoshangcheng.Bean.VersionInfoBean;
import com.example.administrator.guobaoshangcheng.Contract.VersionInfoContract;
import com.example.administrator.guobaoshangcheng.MainActivity;
import com.example.administrator.guobaoshangcheng.dataManager.Servers.VersionInfoServers;
import com.example.administrator.guobaoshangcheng.dataManager.Utils.BaseSubscriber;

public class VersionInfoPresenter implements VersionInfoContract.Presenter {

    VersionInfoContract.View view;

    public VersionInfoPresenter(VersionInfoContract.View view) {
        this.view = view;
        view.setVersionInfoPresenter(this);
    }

    @Override
    public void getServerVersion(String cmdType, String keyname, String sign, final MainActivity context) {

        VersionInfoServers.getServerVersion(cmdType, keyname, sign, new BaseSubscriber<VersionInfoBean>(context) {
            @Override
            public void onStart() {
                // The flag must be cleared before super.onStart, which reads it to decide whether
                // to show the dialog.
                isShowProgressCircle(false);
                super.onStart();
            }

            @Override
            public void onSuccess(VersionInfoBean bean) {
                view.getServerVersionSuccessed(bean);
            }

            @Override
            public void onFailed(VersionInfoBean bean) {
                view.getServerVersionFailed();
            }

            @Override
            public void onError(Throwable e) {
                // Cleared before super.onError, so the base class still stops the dialog but shows
                // no toast.
                isShowErrorToast(false);
                super.onError(e);
                view.getServerVersionFailed();
            }

        });

    }

}
