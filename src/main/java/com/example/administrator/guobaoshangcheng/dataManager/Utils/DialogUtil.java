/*
 * Builds and shows a CustomViewDialog around a given view. An Activity context is first replaced
 * by its topmost parent activity. An App context gets no dialog, so showCustomViewDialog then
 * returns null.
 */
package com.example.administrator.guobaoshangcheng.dataManager.Utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

public class DialogUtil {
    private static Activity getRootContext(Activity act) {
        // Walks up the isChild links; for example, an activity nested two levels down returns its
        // grandparent.
        if (act.isChild()) {
            return getRootContext(act.getParent());
        } else {
            return act;
        }
    }

    private static CustomViewDialog.Builder buildCustomViewDialog(Context context) {
        CustomViewDialog.Builder builder = null;
        if (context instanceof App) {
            return builder;
        } else {
            if (context instanceof Activity) {
                context = getRootContext((Activity) context);
            }
            builder = new CustomViewDialog.Builder(context);
        }

        return builder;
    }

    public static CustomViewDialog showCustomViewDialog(Context context, View v) {
        if (v == null) {
            // A null view is only logged, and the dialog is still built with it.
            Log.d("DialogUtil", "view v =====null");
        }

        CustomViewDialog.Builder builder = buildCustomViewDialog(context);
        CustomViewDialog dialog = null;
        if (builder != null) {
            builder.setContentView(v);
            dialog = builder.create();
            dialog.show();
        }

        return dialog;
    }
}
