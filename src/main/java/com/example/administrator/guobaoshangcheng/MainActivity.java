/*
 * Hosts the shop page in a pull-to-refresh WebView and runs the startup chain: initView builds
 * both presenters, then getServerVersion asks for the latest version. The reply goes through
 * checkVersion, which either shows an upgrade dialog or calls getServerUrl, whose success loads
 * the returned page. Both requests are signed with Md5Utils over a sorted TreeMap of their
 * parameters. mPresenter and mVersionInfoPresenter are assigned only in the set...Presenter
 * callbacks, so the presenters must exist before either request runs. Pull-to-refresh reloads or
 * refetches the page, and the back key walks web history before the two-press exit.
 */
package com.example.administrator.guobaoshangcheng;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.guobaoshangcheng.Bean.UrlBean;
import com.example.administrator.guobaoshangcheng.Bean.VersionInfoBean;
import com.example.administrator.guobaoshangcheng.Contract.GetServerUrlContract;
import com.example.administrator.guobaoshangcheng.Contract.VersionInfoContract;
import com.example.administrator.guobaoshangcheng.Presenter.GetServerUrlPresenter;
import com.example.administrator.guobaoshangcheng.Presenter.VersionInfoPresenter;
import com.example.administrator.guobaoshangcheng.common.Constants.CmdType;
import com.example.administrator.guobaoshangcheng.common.utils.Md5Utils;
import com.example.administrator.guobaoshangcheng.dataManager.Utils.AndroidSystemInfo;
import com.example.administrator.guobaoshangcheng.dataManager.Utils.AppCookie;
import com.example.administrator.guobaoshangcheng.dataManager.Utils.OkHttp3Utils;
import com.example.administrator.guobaoshangcheng.dataManager.Utils.RefreshWebViewUtils;
import com.example.administrator.guobaoshangcheng.dataManager.Utils.StringComparator;
import com.example.administrator.guobaoshangcheng.dataManager.Utils.Utility;
import com.example.administrator.guobaoshangcheng.dataManager.Utils.VersionInfoDialog;
import com.example.administrator.guobaoshangcheng.webview.WebviewUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.util.ArrayList;
import java.util.TreeMap;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, GetServerUrlContract.View, VersionInfoContract.View {

    private ImageView img_back;
    /**
     * Sent as the keyname parameter and also placed in the signed map, so the value sent and the
     * value signed always match.
     */
    private static final String KEYNAME = "android";
    private String url_code;
    private PullToRefreshWebView mPullToRefreshWebView;
    WebView mWebView;
    private Dialog progressDialog;
    private GetServerUrlContract.Presenter mPresenter;
    private VersionInfoContract.Presenter mVersionInfoPresenter;
    String url = "https://qpay.qq.com/qr/00000000";
    String url_jindain = "https://wp.shop.example/html/index.html";
    /**
     * Written by checkVersion and read right after it in getServerVersionSuccessed to choose
     * between the upgrade dialog and loading the page.
     */
    private boolean isNeedUpgrade = false;
    private String version = "";
    private long mCurrentime = 0;
    private static boolean mBackKeyPressed = false;
    private int backPressedNum = 0;
    private String apkUrl = "";
    private String notes = "";
    /**
     * One list kept for the activity's lifetime; each version reply clears and refills it before
     * it is handed to VersionInfoDialog.
     */
    private ArrayList<String> tips = new ArrayList<>();
    /**
     * Stays null until getServerUrlSuccessed; handlePullFromStartEvent uses null to mean the page
     * URL was never received.
     */
    private String apkUrl1;
    private long mPressedTime = 0;//点击返回键的时间
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
    }

    private void initData() {
    }

    private void initView() {
        mPullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.refresh_scroll);
        //获取apkurl、版本url
        new GetServerUrlPresenter(this);
        new VersionInfoPresenter(this);
        RefreshWebViewUtils.initRefreshWebView(mPullToRefreshWebView, PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                RefreshWebViewUtils.changeRefreshTime(mPullToRefreshWebView);
                // Only the header layout, a pull from the top, triggers a reload; this matches the
                // PULL_FROM_START mode set above.
                if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
                    // 刷新数据
                    handlePullFromStartEvent();
                }
            }
        });
        mPullToRefreshWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView = mPullToRefreshWebView.getRefreshableView();
        // Starts the version-then-URL chain; the page itself is loaded only later, from
        // getServerUrlSuccessed.
        getServerVersion();
        WebviewUtils.initWebViewSettings(mWebView,getApplicationContext());
    }
    
    /**
     * Value 1 turns pulling off and value 2 turns it back on; any other value is ignored. The mode
     * change is posted through mHandler, so the caller may be on a non-UI thread.
     */
    public void resolveInnerlistEventConflict(final int dicr) {
    	mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if(dicr == 1) {
					mPullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
				} else if(dicr == 2){
					mPullToRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		});
    }

    @Override
    public void onClick(View v) {
        // The view id is read but not used, so clicks have no effect.
        v.getId();
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent-status bit and AND-NOT clears only that bit, so the
            // other window flags stay as they are.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 加载中
     */
    public void showDialog() {
        // Each call builds a new dialog and replaces the reference, so stopDialog dismisses only
        // the most recent one.
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog_loading);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.tv_loadingmsg);
        ImageView img_loading = (ImageView) progressDialog.findViewById(R.id.img_loading);
        // The background of img_loading must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) img_loading.getBackground();
        animationDrawable.start();
        msg.setText("正在加载中...");
        progressDialog.show();
    }

    /**
     * 加载完毕，取消加载动画
     */
    public void stopDialog() {
        // The null check lets stopDialog run before showDialog or twice in a row with no effect;
        // clearing the field makes the second call a no-op.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void setGetServerUrlPresenter(GetServerUrlContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getServerUrl() {
        // A TreeMap keeps the keys in natural order ("cmdType" before "urltype"), so MD5Encode
        // sees the parameters in a fixed order.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("cmdType", CmdType.GetServerUrl);
        map.put("urltype", "indexUrl");
        String sign = Md5Utils.MD5Encode(map);
        mPresenter.getServerUrl(CmdType.GetServerUrl, "indexUrl", sign, this);
    }

    @Override
    public void getServerUrlSuccessed(UrlBean baseBean) {
        apkUrl1 = baseBean.getUrl();
        WebviewUtils.loadWeb4Pay(mWebView, baseBean.getUrl(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result 0x21 for request 0x16 is handled; any other result is passed to super
        // and ignored here.
        if (resultCode == 0x21 && requestCode == 0x16) {
            if (data != null) {
                url_code = data.getStringExtra("url");
                // The parameter is appended with the right separator, for example "a/b" becomes
                // "a/b?regfrom=4" and "a/b?x=1" becomes "a/b?x=1&regfrom=4".
                if (url_code.contains("?")) {
                    url_code = url_code + "&regfrom=4";
                } else {
                    url_code = url_code + "?regfrom=4";
                }
                WebviewUtils.loadWeb4Pay(mWebView, url_code, this);
                Log.d("webview--", url_code);
            }
        }
    }


    /**
     * 刷新主页
     */
    private void handlePullFromStartEvent() {
        // When offline, a toast is shown and the refresh is ended so the header stops spinning; no
        // request is sent.
        if (OkHttp3Utils.isNetworkReachable(this)) {
            // A null URL means the page never loaded, for example after a failed request or when
            // the upgrade dialog was shown, so it is fetched again. Otherwise the current page is
            // reloaded.
            if (apkUrl1 == null) {
                getServerUrl();
            } else {
                Log.d("url", "loadWeb::" + mWebView.getUrl());
                mWebView.reload();
            }
        } else {
            Toast.makeText(getApplicationContext(), "网络中断，请检查您的网络状态", Toast.LENGTH_SHORT).show();
            RefreshWebViewUtils.onRefreshComplete(mPullToRefreshWebView);
        }
    }

    /**
     * back键监听
     */
    @Override
    public void onBackPressed() {
        // Back presses are handled in a fixed order: web history first, then cancelling an active
        // refresh, and only then the exit check.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (mPullToRefreshWebView.isRefreshing()) {
            RefreshWebViewUtils.onRefreshComplete(mPullToRefreshWebView);
        } else {
            exit();
        }
    }

    public void exit() {
        // Two presses within 2000 ms exit. For example, presses at t=0 and t=1500 make the count 1
        // and then 2, so the app exits. Presses at t=0 and t=2500 reset the count and show the
        // toast again. Because mPressedTime starts at 0, the first press always resets.
        if (System.currentTimeMillis() - mPressedTime > 2000) {
            backPressedNum = 0;
        }
        mPressedTime = System.currentTimeMillis();
        backPressedNum++;
        if (backPressedNum == 2) {
            // The home screen is brought up first and then the process is killed with System.exit.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            System.exit(0);
        } else {
            Toast.makeText(getApplicationContext(),"再按一次退出程序",Toast.LENGTH_SHORT).show();
        }
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //支付宝链接交给外部应用打开，其他链接在当前页面加载
        if (url.contains("alipays://platformapi")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } else {
            view.loadUrl(url);
        }
        return false;
    }

    @Override
    public void setVersionInfoPresenter(VersionInfoContract.Presenter presenter) {
        mVersionInfoPresenter = presenter;
    }

    @Override
    public void getServerVersion() {
        // Here key order comes from StringComparator rather than natural String order as in
        // getServerUrl.
        TreeMap<String, String> map = new TreeMap<>(new StringComparator());
        map.put("cmdType", CmdType.GetServerVersion);
        map.put("keyname", KEYNAME);
        String sign = Md5Utils.MD5Encode(map);
        mVersionInfoPresenter.getServerVersion(CmdType.GetServerVersion, KEYNAME, sign, this);
    }

    @Override
    public void getServerVersionSuccessed(VersionInfoBean bean) {
        // A null reply skips the version check and goes straight to loading the page.
        if (bean != null) {
            String version = bean.getVersion();
            String apkUrl = bean.getDownloadlink();
            String notes = bean.getUpdatenotes();
            // Runs before the fields are stored because it sets isNeedUpgrade, which is read
            // below.
            checkVersion(version);
            // An empty version or link keeps the previously stored value instead of blanking it.
            if (!(version.equals(""))) {
                this.version = version;
            }
            if (!(apkUrl.equals(""))) {
                this.apkUrl = apkUrl;
            }
            this.notes = notes;
            //处理更新信息
            ArrayList<String> tips = new ArrayList<String>();
            // The notes are split on the full-width semicolon, so "A；B" gives ["A", "B"]; text
            // with no separator gives one tip.
            String[] notesTemp = this.notes.split("；");
            for (int i = 0; i < notesTemp.length; i++) {
                tips.add(notesTemp[i]);
            }
            if (this.tips.size() > 0) {
                this.tips.clear();
            }
            this.tips.addAll(tips);
            // When an upgrade is needed only the dialog is shown and the page URL is not requested
            // here.
            if (isNeedUpgrade) {
                VersionInfoDialog dialog = new VersionInfoDialog(this, this.tips, this.apkUrl, this.version);
                dialog.show();
            } else {
                getServerUrl();
            }

        } else {
            getServerUrl();
        }

    }

    @Override
    public void getServerVersionFailed() {
        // A failed version check counts as no upgrade, so the page still loads.
        isNeedUpgrade = false;
        getServerUrl();
    }

    private void checkVersion(String version) {
        String currentVersion = AndroidSystemInfo.getVersion(this);//获取当前的版本号
        String currentVersionTemp = Utility.formatVersionString(currentVersion);
        String versionTemp = Utility.formatVersionString(version);
        // Formatted strings are compared with String.compareTo, which is lexicographic, so the
        // result depends on formatVersionString producing comparable forms. Equal versions count
        // as no upgrade.
        if (currentVersionTemp.compareTo(versionTemp) < 0) {
            AppCookie.getInstance().putDownloadVersion(version);
            isNeedUpgrade = true;
        } else {
            // The installed version is read again unformatted, and that raw string is what gets
            // stored as the download version.
            currentVersion = AndroidSystemInfo.getVersion(this);
            AppCookie.getInstance().putDownloadVersion(currentVersion);
            isNeedUpgrade = false;
        }
    }


}
