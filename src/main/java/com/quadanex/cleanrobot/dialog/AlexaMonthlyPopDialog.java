/*
 * Builds and shows a modal pop-up from dialog_alexa_pop that has one positive button and a remind
 * checkbox. builder() must run first, because it inflates the view and creates the Dialog, and
 * every other method uses the fields it fills. Back presses and outside taps do not close the
 * dialog, so it closes only through the positive button or dismiss().
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.config.app.CheckUtil;

public class AlexaMonthlyPopDialog {
    private Dialog mDialog;
    private Activity mActivity;
    private LinearLayout mLinearLayout;
    private Button mPositiveButton;
    private CheckBox mRemindCheckBox;
    /**
     * Starts true and is never changed here, so show() never runs the top-activity check.
     */
    private boolean mIsCancelable = true;

    public AlexaMonthlyPopDialog(Activity context) {
        this.mActivity = context;
    }

    public AlexaMonthlyPopDialog builder() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_alexa_pop,null);
        mLinearLayout = view.findViewById(R.id.dialog_cluttered_room_layout);
        mPositiveButton = view.findViewById(R.id.dialog_positive_button);
        mRemindCheckBox = view.findViewById(R.id.dialog_cluttered_room_remind_checkbox);
        mDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // The width comes from a dimension resource and is applied to the inner layout, while the
        // height wraps its content.
        int width = (int) mActivity.getResources().getDimensionPixelOffset(R.dimen.dialog_clean_tip_width);
        mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * Reports the checkbox as it stands now, typically read from the positive-button listener. It
     * needs builder() to have run.
     */
    public boolean getRemindCheckBox() {
        return mRemindCheckBox.isChecked();
    }

    public AlexaMonthlyPopDialog setPositiveButton(final View.OnClickListener listener) {
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the caller's listener, so that listener sees the dialog
                // already closed. A null listener just closes it.
                dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
        return this;
    }

    public void show() {
        // Does nothing when the activity is null or finishing.
        if (mActivity != null && !mActivity.isFinishing()) {

            // Runs only when the dialog is not cancelable on Android P or later. It then shows the
            // dialog only if CheckUtil.isNotTopActivity returns true for this activity's simple
            // class name.
            if (!mIsCancelable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                boolean isNotTop = CheckUtil.isNotTopActivity(mActivity.getClass().getSimpleName(), mActivity);
                if (!isNotTop)
                    return;
            }
            mDialog.show();
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        // Uses the same guard as show(), so a finishing activity's dialog is left alone.
        if (mActivity != null && !mActivity.isFinishing()) {
            mDialog.dismiss();
        }
    }
}
