/*
 * Shows and hides a loading dialog of fixed size that the user can't cancel. builder() creates it
 * and must run before show or dismiss. Both methods check whether the dialog is showing, so
 * repeated calls don't show it twice or dismiss it twice.
 */
package com.quadanex.cleanrobot.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quadanex.cleanrobot.R;

public class UpdateLoadingDialog {

    private Activity mActivity;
    private RelativeLayout mRelativeLayout;
    private Dialog mDialog;

    public UpdateLoadingDialog(Activity context) {
        this.mActivity = context;
    }

    public UpdateLoadingDialog builder() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_update_loading, null);
        mRelativeLayout = view.findViewById(R.id.dialog_update_loading_layout);
        mDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        // The size comes from two dimension resources, and the dialog ignores the back key and
        // touches outside it.
        int width = mActivity.getResources().getDimensionPixelOffset(R.dimen.dialog_update_loading_width);
        int height = mActivity.getResources().getDimensionPixelOffset(R.dimen.dialog_update_loading_height);
        mRelativeLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        return this;
    }

    public void show() {
        if (!mDialog.isShowing())
            mDialog.show();
    }

    public void dismiss() {
        // Nothing happens once the Activity is finishing.
        if (mActivity.isFinishing()) {
            return;
        }
        if (mDialog.isShowing())
            mDialog.dismiss();
    }

}
