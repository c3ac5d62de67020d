/*
 * Drives MainActivity's controls against ShopServer: a simulated pull on the refresh view, the
 * back key, calls into the JavaScript bridge that the WebView exposes as JsBridge, and a full QR
 * scan round trip through ScanActivity with a Robolectric camera. Each test starts the server and
 * the app through ShopTestBase, and waitFor idles the main looper until the expected answer shows.
 */
package com.example.administrator.guobaoshangcheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.example.administrator.guobaoshangcheng.webview.JavaScriptinterface;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Pull to refresh, back key, JavaScript bridge and QR scan. */
public class ControlsTest extends ShopTestBase {

    /**
     * The view is looked up on each call, so the helpers always read the activity's current
     * layout.
     */
    private PullToRefreshWebView refreshView() {
        return (PullToRefreshWebView) activity.findViewById(R.id.refresh_scroll);
    }

    /** A user's pull from the top, far enough to refresh, as the view gets it when the page takes the touch. */
    private void pull() {
        PullToRefreshWebView view = refreshView();
        // The two intercepted events start the gesture, as they would when the page passes the
        // touch up. onTouchEvent then carries the finger down to y=900 and lifts it, far enough
        // for the view to refresh.
        view.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        view.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 60));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 70));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 900));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 900));
    }

    private static MotionEvent touch(int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and x stays at 100, so only the action
        // and y change across the gesture.
        return MotionEvent.obtain(t, t, action, 100, y, 0);
    }

    private String refreshTimeLabel() {
        // Reads the library's sub text, where the last-updated label appears.
        return ((TextView) refreshView().findViewById(
                com.handmark.pulltorefresh.library.R.id.pull_to_refresh_sub_text)).getText().toString();
    }

    /**
     * Waits for the first page, because loadWeb4Pay attaches JsBridge just before loading it.
     */
    private JavaScriptinterface bridge() throws Exception {
        startShop();
        startApp();
        waitFor(() -> loadedUrl() != null);
        return (JavaScriptinterface) shadowOf(activity.mWebView).getJavascriptInterface("JsBridge");
    }

    @Test
    public void pullToRefresh() throws Exception {
        startShop("GetServerUrl.return_code=105");   // no page yet: the pull asks for its URL again
        startApp();
        // The toast shows that the URL request was refused. The server is then restarted with
        // default settings so that the pull's own request succeeds.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        shop.stop();
        startShop();
        pull();
        assertTrue(refreshTimeLabel().startsWith("最后更新："));
        waitFor(() -> loadedUrl() != null);
        // Index 0 is this pull's request on the restarted server: with no page loaded, a pull asks
        // for the URL again instead of reloading.
        assertEquals("GetServerUrl", shop.requests.get(0).get("cmdType"));

        // Ends the previous refresh so that the view accepts the next pull.
        refreshView().onRefreshComplete();
        pull();
        // With a page loaded, the second pull reloads the WebView instead of requesting a URL.
        assertEquals(1, shadowOf(activity.mWebView).getReloadInvocations());

        refreshView().onRefreshComplete();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the pull must toast and end at once, neither reloading nor
        // leaving the view refreshing, so the reload count stays at 1.
        shadowOf(cm).setActiveNetworkInfo(null);
        pull();
        assertEquals("网络中断，请检查您的网络状态", ShadowToast.getTextOfLatestToast());
        assertFalse(refreshView().isRefreshing());
        assertEquals(1, shadowOf(activity.mWebView).getReloadInvocations());
    }

    @Test
    public void backKey() throws Exception {
        startShop();
        startApp();
        waitFor(() -> loadedUrl() != null);
        // With history available, back goes back in the WebView.
        shadowOf(activity.mWebView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.mWebView).getGoBackInvocations());

        shadowOf(activity.mWebView).setCanGoBack(false);
        // setRefreshing(false) starts a refresh without scrolling. The next back press only ends
        // that refresh and shows no exit toast.
        refreshView().setRefreshing(false);
        activity.onBackPressed();
        assertFalse(refreshView().isRefreshing());
        assertNull(ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();   // a second press would call System.exit
        // Only this press shows the exit hint. A goBack count of 1 shows that neither press
        // without history went back.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(activity.mWebView).getGoBackInvocations());
    }

    @Test
    public void bridgeTogglesRefreshAndCalls() throws Exception {
        JavaScriptinterface bridge = bridge();
        // 1 disables pulling and 2 restores PULL_FROM_START. Idling the main looper lets each
        // change reach the view before its mode is read.
        bridge.resolveInnerlistEventConflict("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PullToRefreshBase.Mode.DISABLED, refreshView().getMode());
        bridge.resolveInnerlistEventConflict("2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, refreshView().getMode());

        bridge.onCall("10086");   // the dialer needs no permission
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void scannedCodeLoadsWithRegfrom() throws Exception {
        bridge().onQrCodeClick();
        // The scan is started for a result with request code 0x16, which is what MainActivity's
        // result handling receives.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(0x16, scan.requestCode);

        // setup runs the activity through create and resume. The fake surface's callbacks are then
        // fired by hand so that surfaceCreated opens the camera.
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, scan.intent).setup().get();
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.sv_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = scanner.camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is YUV420, width×height luminance bytes plus half as much chroma. For example,
        // a 640×480 preview needs 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // An all-white frame holds no code, so the scanner must keep running.
        java.util.Arrays.fill(frame, (byte) 255);
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(scanner.isFinishing());

        BitMatrix code = new QRCodeWriter().encode("http://api.shop.example:7881/pay?id=7",
                BarcodeFormat.QR_CODE, size.height, size.height);
        // The code is drawn size.height pixels square into the top-left of the luminance plane,
        // with row stride size.width. Dark modules become 0 and light ones 255.
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Decoding finishes the scanner and releases its camera.
        assertTrue(scanner.isFinishing());
        assertTrue(shadowOf(camera).isReleased());

        // Passes ScanActivity's result code and intent to MainActivity as if the scan had just
        // returned. The loaded URL gains &regfrom=4.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("http://api.shop.example:7881/pay?id=7&regfrom=4", loadedUrl());
    }
}
