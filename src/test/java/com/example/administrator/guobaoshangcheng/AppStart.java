package com.example.administrator.guobaoshangcheng;

import android.app.Dialog;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (not a test; see the README): the shop stand-in with its settings file, MainActivity
 * under Robolectric, and, once the server has answered, what the screen holds.
 */
public class AppStart extends ShopTestBase {

    private static TextView updateTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the newest dialog is showing. The loading dialog has no tv_title, so it also
        // gives null.
        return dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.tv_title);
    }

    @Test
    public void start() throws Exception {
        startShop();
        startApp();
        try {
            // Ends on the first of the three outcomes: a page loaded, the update dialog, or a
            // toast.
            waitFor(() -> loadedUrl() != null || updateTitle() != null || ShadowToast.getTextOfLatestToast() != null);
        } catch (AssertionError nothingShown) {
            // nothing shown in time: print the screen as it is
        }
        // Lets later answers that show nothing arrive before the screen is printed.
        settle();
        System.out.println("WebView: " + loadedUrl());
        TextView title = updateTitle();
        if (title != null) {
            System.out.println("Update dialog: " + title.getText());
            ListAdapter rows = ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_version)).getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                System.out.println("  " + rows.getItem(i));
            }
        }
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }
}
