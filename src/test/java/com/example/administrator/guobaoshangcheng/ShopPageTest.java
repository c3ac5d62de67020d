/*
 * Checks MainActivity's start-up against ShopServer: the version check first, then the indexUrl
 * request, the page it loads, toasts for refused or unreachable requests, how the WebView routes
 * links, and DNS lookup. Settings overrides such as GetServerUrl.return_code=105 change one of the
 * server's answers for a single test.
 */
package com.example.administrator.guobaoshangcheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.administrator.guobaoshangcheng.Dns.OkHttpDns;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, version check, shop page, payment links, name resolution. */
public class ShopPageTest extends ShopTestBase {

    @Test
    public void startOpensThePullToRefreshWebView() {
        // No server is started, so only the layout and the WebView settings are checked, not any
        // answer.
        startApp();
        PullToRefreshWebView refresh = (PullToRefreshWebView) activity.findViewById(R.id.refresh_scroll);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, refresh.getMode());
        assertTrue(refresh.getRefreshableView().getSettings().getJavaScriptEnabled());
    }

    @Test
    public void versionNotNewerLoadsTheShopPage() throws Exception {
        startShop();
        startApp();
        waitFor(() -> loadedUrl() != null);

        // Requests are logged in arrival order: request 0 is the version check and request 1 asks
        // for the indexUrl.
        assertEquals("android", shop.requests.get(0).get("keyname"));
        assertEquals("indexUrl", shop.requests.get(1).get("urltype"));
        assertEquals("http://api.shop.example:7881/html/index.html", loadedUrl());
        // The latest dialog is the loading one, shown during the URL request and dismissed once
        // the page URL has arrived.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("正在加载中...", ((TextView) loading.findViewById(R.id.tv_loadingmsg)).getText().toString());
        assertEquals("one loading dialog: none for the version check", 1, ShadowDialog.getShownDialogs().size());
        assertFalse(loading.isShowing());
        assertTrue(shadowOf(activity.mWebView).getJavascriptInterface("JsBridge") instanceof
                com.example.administrator.guobaoshangcheng.webview.JavaScriptinterface);
    }

    @Test
    public void anotherReturnCodeForTheUrlToastsAndLoadsNothing() throws Exception {
        // Return code 105 for GetServerUrl is not accepted: the app toasts and loads nothing.
        startShop("GetServerUrl.return_code=105");
        startApp();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("获取网页链接失败", ShadowToast.getTextOfLatestToast());
        assertNull(loadedUrl());
    }

    @Test
    public void failedVersionCheckStillAsksForTheShopPage() throws Exception {
        startApp();                       // nothing listening: the URL request fails too
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // With no server running, the failed version check is followed by a URL request that also
        // fails, which gives the network toast.
        assertEquals("网络中断，请检查您的网络状态", ShadowToast.getTextOfLatestToast());
        // A refused version check (103) must not block the page: request 1 is still GetServerUrl.
        startShop("GetServerVersion.return_code=103");
        startApp();
        waitFor(() -> loadedUrl() != null);
        assertEquals("GetServerUrl", shop.requests.get(1).get("cmdType"));
        assertEquals("http://api.shop.example:7881/html/index.html", loadedUrl());
    }

    @Test
    public void paymentLinksOpenOutsideOthersLoadInTheWebView() throws Exception {
        startShop();
        startApp();
        waitFor(() -> loadedUrl() != null);
        WebView webView = activity.mWebView;

        // alipays: links leave the WebView as ACTION_VIEW intents carrying the same URI.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?x=1");
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("alipays://platformapi/startapp?x=1", outside.getDataString());

        // http links load in the same WebView and start no activity.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://api.shop.example:7881/html/item.html");
        assertEquals("http://api.shop.example:7881/html/item.html", loadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void namesResolveThroughHttpDnsThenTheSystem() throws Exception {
        // The first name is expected to come from the HttpDns table and the second from the system
        // lookup that follows it.
        OkHttpDns dns = OkHttpDns.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("127.0.0.1", dns.lookup("api.shop.example").get(0).getHostAddress());
        assertTrue(dns.lookup("localhost").get(0).isLoopbackAddress());
    }
}
