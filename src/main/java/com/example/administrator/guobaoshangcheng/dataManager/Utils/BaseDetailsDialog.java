/*
 * Wraps an inflated layout in a CustomViewDialog. The constructor inflates the layout and wires
 * its confirm button to dismiss. show builds and displays a new dialog around the layout's
 * custom-view area, and dismiss closes that dialog and drops the reference. isCancleOutSideEnable,
 * read at each show, decides whether back presses and outside touches cancel the dialog.
 */
package com.example.administrator.guobaoshangcheng.dataManager.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.administrator.guobaoshangcheng.R;

public class BaseDetailsDialog {

    protected CustomViewDialog mCustomViewDialog;
    protected View layout;
    protected LinearLayout customViewLL;
    protected Button mConfirmBtn;
    protected Resources mResources;
    private Context mContext;

    private boolean isCancleOutSideEnable = false;


    @SuppressLint("InflateParams")
    public BaseDetailsDialog(Context context, int layoutID) {
        mContext = context;
        mResources = mContext.getResources();
        // The context must be an Activity, because its layout inflater is used, and the layout
        // must contain ll_custom_view and btn_ok_dialog.
        layout = ((Activity) context).getLayoutInflater().inflate(layoutID, null);
        customViewLL = (LinearLayout) layout.findViewById(R.id.ll_custom_view);
        mConfirmBtn = (Button) layout.findViewById(R.id.btn_ok_dialog);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        initDialogView();
    }

    private void initDialogView() {
        // Only the ll_custom_view part becomes the dialog content, not the whole inflated layout.
        mCustomViewDialog = DialogUtil.showCustomViewDialog(
                mContext,
                customViewLL);
        // A change to the flag after show takes effect only at the next show.
        if (!isCancleOutSideEnable) {
            mCustomViewDialog.setCanceledOnTouchOutside(false);
            mCustomViewDialog.setCancelable(false);
        } else {
            mCustomViewDialog.setCanceledOnTouchOutside(true);
            mCustomViewDialog.setCancelable(true);
        }
    }

    public void dismiss() {
        hideCustomViewDialog();
    }

    private void hideCustomViewDialog() {
        // The null check and the reset mean that a second dismiss does nothing.
        if (this.mCustomViewDialog != null) {
            this.mCustomViewDialog.dismiss();
            this.mCustomViewDialog = null;
        }

    }

    public boolean isCancleOutSideEnable() {
        return isCancleOutSideEnable;
    }

    public void setCancleOutSideEnable(boolean cancleOutSideEnable) {
        isCancleOutSideEnable = cancleOutSideEnable;
    }
}
