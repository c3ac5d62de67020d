/*
 * Configures a PullToRefreshWebView: sets its mode and Chinese pull, release and refreshing
 * labels, stamps its last-updated label with the current time, and ends a refresh. Each method
 * works only on the view it is given and keeps no state.
 */
package com.example.administrator.guobaoshangcheng.dataManager.Utils;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RefreshWebViewUtils {

    public static void initRefreshWebView(PullToRefreshWebView refreshView, PullToRefreshBase.Mode mode) {
        refreshView.setMode(mode);
        ILoadingLayout labels = refreshView.getLoadingLayoutProxy();
        labels.setPullLabel("下拉刷新");
        labels.setReleaseLabel("松开刷新");
        labels.setRefreshingLabel("正在刷新...");
    }

    /** Sets the last-updated label to now. */
    public static void changeRefreshTime(PullToRefreshWebView refreshView) {
        // The time uses the default time zone. The fixed prefix on the label is what ControlsTest
        // checks.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + time);
    }

    public static void onRefreshComplete(PullToRefreshWebView refreshView) {
        refreshView.onRefreshComplete();
    }
}
