/*
 * Base RxJava subscriber for server calls that manages the activity's progress dialog and error
 * toasts and splits replies by return code. onStart shows the dialog only when the network is
 * reachable and otherwise calls onCompleted at once. onError and onCompleted hide the dialog.
 * onNext passes a reply whose return_code equals Success ("100") to onSuccess and any other reply
 * to onFailed. Each of the three flags must be set before the callback that reads it runs.
 */
package com.example.administrator.guobaoshangcheng.dataManager.Utils;

import android.widget.Toast;

import com.example.administrator.guobaoshangcheng.Bean.RootBean;
import com.example.administrator.guobaoshangcheng.MainActivity;
import com.example.administrator.guobaoshangcheng.common.Constants.RequestReturnCode;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import rx.Subscriber;

public abstract class BaseSubscriber<T extends RootBean> extends Subscriber<T> {

    private boolean isShowProgressCircle = true;
    private boolean isShowErrorInfo = true;
    private boolean isShowErrorToast = true;
    private MainActivity context;

    public BaseSubscriber(MainActivity context) {
        this.context = context;

    }

    @Override
    public void onStart() {
        super.onStart();
        // With no reachable network only the dialog is skipped; the subscription itself is not
        // cancelled here.
        if (!OkHttp3Utils.isNetworkReachable(context)) {
            onCompleted();
        } else {
            if (isShowProgressCircle) {
                context.showDialog();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        context.stopDialog();

        if (isShowErrorToast) {
            if (e instanceof SocketTimeoutException) {
                Toast.makeText(context, "网络中断，请检查您的网络状态", Toast.LENGTH_SHORT).show();

            } else if (e instanceof ConnectException) {
                Toast.makeText(context, "网络中断，请检查您的网络状态", Toast.LENGTH_SHORT).show();
            } else {
                // isShowErrorInfo matters only for errors that are neither timeouts nor connection
                // failures; for example, a parse error shows its message only when both flags are
                // true.
                if (isShowErrorInfo) {
                    Toast.makeText(context, "错误:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (t.getReturn_code().equals(RequestReturnCode.Success)) {
            onSuccess(t);
        } else {
            onFailed(t);
        }
    }

    @Override
    public void onCompleted() {
        context.stopDialog();
    }

    public void isShowProgressCircle(boolean isShowProgressCircle) {
        this.isShowProgressCircle = isShowProgressCircle;
    }

    public void isShowErrorInfo(boolean showErrorInfo) {
        isShowErrorInfo = showErrorInfo;
    }

    public void isShowErrorToast(boolean showErrorToast) {
        isShowErrorToast = showErrorToast;
    }

    public abstract void onSuccess(T bean);

    public abstract void onFailed(T bean);

}
