/*
 * Checks the update path. A newer server version shows a dialog with a title and release notes and
 * holds back the URL request. Cancel finishes the activity. Install queues a DownloadManager
 * request and shows progress, and the completion broadcast then either opens the installer or
 * toasts. AppCookie's stored download version is set and read to show when a download writes it.
 * The last test also checks that padded version strings compare segment by segment.
 */
package com.example.administrator.guobaoshangcheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.guobaoshangcheng.dataManager.Utils.AndroidSystemInfo;
import com.example.administrator.guobaoshangcheng.dataManager.Utils.AppCookie;
import com.example.administrator.guobaoshangcheng.dataManager.Utils.Utility;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A newer version on the server shows the update dialog, which downloads and installs. */
public class UpdateTest extends ShopTestBase {

    /**
     * Sets 1.0.2 as the server's version and waits for the first dialog, which is the update
     * dialog when that version is newer.
     */
    private Dialog startWithNewerVersion() throws Exception {
        startShop("GetServerVersion.version=1.0.2");
        startApp();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionShowsTheDialogWithItsNotes() throws Exception {
        Dialog dialog = startWithNewerVersion();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本 V1.0.2", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ListView notes = (ListView) dialog.findViewById(R.id.lv_version);
        // Both note rows come from the server's answer, and row 1 is 新增功能.
        assertEquals(2, notes.getAdapter().getCount());
        assertEquals("新增功能", notes.getAdapter().getItem(1));
        // The offered version is stored as soon as the dialog shows, before any download starts.
        assertEquals("1.0.2", AppCookie.getInstance().getDownloadVersion());
        // Only the version request was made, so the page URL is not requested while the dialog is
        // up.
        assertEquals(1, shop.requests.size());
        assertNull(loadedUrl());
    }

    @Test
    public void cancelClosesTheApp() throws Exception {
        Dialog dialog = startWithNewerVersion();
        // Cancel dismisses the dialog and finishes the activity, so declining the update leaves
        // the app.
        dialog.findViewById(R.id.tv_cancle_dialog).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installDownloadsThenOpensTheInstaller() throws Exception {
        startWithNewerVersion().findViewById(R.id.tv_install_dialog).performClick();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        // Exactly one download is queued: the APK from the server, saved to GuoLi/GuoLi.apk under
        // AndroidSystemInfo.PATH.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("http://api.shop.example:7881/download/GuoLi.apk", request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("/GuoLi/GuoLi.apk"));

        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Advancing the main looper by 20ms lets the progress text update. With no bytes reported
        // it reads 0% and 0.00MB of 0.00MB.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals("0%     0.00MB/0.00MB", ((TextView) progress.findViewById(R.id.tv_process_dialog)).getText().toString());

        // An older stored version is set first, so the check after completion shows that the
        // successful download wrote 1.0.2 back.
        AppCookie.getInstance().putDownloadVersion("1.0.1");
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // On the completion broadcast the activity reads the request's status. Success dismisses
        // the progress dialog, opens the installer on the file URI and finishes the activity.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertEquals("1.0.2", AppCookie.getInstance().getDownloadVersion());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + AndroidSystemInfo.PATH + "/GuoLi/GuoLi.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedDownloadIsNotInstalled() throws Exception {
        startWithNewerVersion().findViewById(R.id.tv_install_dialog).performClick();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // With a failed status the app toasts, starts no installer and leaves the stored version
        // at 1.0.1.
        shadowOf(shadowOf(manager).getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        AppCookie.getInstance().putDownloadVersion("1.0.1");
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载失败...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("1.0.1", AppCookie.getInstance().getDownloadVersion());
    }

    @Test
    public void versionsCompareSegmentBySegment() throws Exception {
        // Each segment is padded to 8 digits, so 1.0.9 becomes 00000001.00000000.00000009. and
        // 1.0.10 becomes ...00000010., and 10 sorts after 9.
        assertTrue(Utility.formatVersionString("1.0.9").compareTo(Utility.formatVersionString("1.0.10")) < 0);
        assertTrue(Utility.formatVersionString("1.0.2").compareTo(Utility.formatVersionString("1.0.1")) > 0);
        assertEquals(Utility.formatVersionString("1.0.1"), Utility.formatVersionString("1.0.1"));

        // 1.0.0 is not newer, so the page loads and the latest dialog, the loading one, has no
        // update title.
        startShop("GetServerVersion.version=1.0.0");
        startApp();
        waitFor(() -> loadedUrl() != null);
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_title));
    }
}
