/*
 * Builds a title-less dialog around a caller's view: the Builder keeps the context and the view,
 * and create assembles the dialog from them.
 */
package com.example.administrator.guobaoshangcheng.dataManager.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog without a title that shows one given view.
 */
public class CustomViewDialog extends Dialog {

    public CustomViewDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View v) {
            contentView = v;
            return this;
        }

        public CustomViewDialog create() {
            CustomViewDialog dialog = new CustomViewDialog(context);
            // Android throws if a window feature is requested after content has been added, so
            // this call must come before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            return dialog;
        }
    }
}
