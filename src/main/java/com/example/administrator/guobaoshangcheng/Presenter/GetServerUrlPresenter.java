/*
 * Requests a page URL from the server and routes the reply. The constructor registers this
 * presenter with its view. getServerUrl hands a BaseSubscriber to GetServerUrlServers, so a reply
 * with the success return code reaches the view and any other code shows a short toast.
 */
package com.example.administrator.guobaoshangcheng.Presenter;

import android.widget.Toast;

import com.example.administrator.guobaoshangcheng.Bean.UrlBean;
import com.example.administrator.guobaoshangcheng.Contract.GetServerUrlContract;
import com.example.administrator.guobaoshangcheng.MainActivity;
import com.example.administrator.guobaoshangcheng.dataManager.Servers.GetServerUrlServers;
import com.example.administrator.guobaoshangcheng.dataManager.Utils.BaseSubscriber;

public class GetServerUrlPresenter implements GetServerUrlContract.Presenter {

    GetServerUrlContract.View view;

    public GetServerUrlPresenter(GetServerUrlContract.View view) {
        this.view = view;
        view.setGetServerUrlPresenter(this);
    }

    @Override
    public void getServerUrl(String cmdType, String urltype, String sign, final MainActivity context) {

        // The base subscriber already shows and hides the progress dialog and handles transport
        // errors, so only the two decoded reply cases are handled here.
        GetServerUrlServers.getServerUrl(cmdType, urltype, sign, new BaseSubscriber<UrlBean>(context) {

            @Override
            public void onSuccess(UrlBean baseBean) {
                view.getServerUrlSuccessed(baseBean);
            }

            @Override
            public void onFailed(UrlBean baseBean) {
                Toast.makeText(context, "获取网页链接失败", Toast.LENGTH_SHORT).show();
            }

        });

    }

}
