package com.example.administrator.guobaoshangcheng.webview;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.administrator.guobaoshangcheng.MainActivity;

public class WebviewUtils {

    public static void initWebViewSettings(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages that use localStorage need DOM storage.
        settings.setDomStorageEnabled(true);
    }

    /**
     * Joins the page's JavaScript bridge and the activity's link handling, then loads the URL;
     * PullToRefreshWebView's own WebChromeClient stays, as it ends the refresh.
     */
    public static void loadWeb4Pay(WebView webView, String url, final MainActivity activity) {
        // Injected objects reach JavaScript only from the next page load, so the bridge is added
        // before loadUrl.
        webView.addJavascriptInterface(new JavaScriptinterface(activity), "JsBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True means the WebView does not load this URL itself.
                return activity.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(url);
    }
}
