/*
 * Wraps a Dialog built from a fixed layout with a title, a message, an optional text field and two
 * buttons, set up through chained calls. builder() must run first because it creates the dialog
 * and every view the setters use. Each button closes the dialog before calling the caller's
 * listener, unless the Activity is finishing; the positive button can also leave the dialog open.
 * Show and dismiss events go to an optional DisOrShowListener.
 */
package com.quadanex.cleanrobot.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.config.app.CheckUtil;

public class RobotDialog {

    private Activity mActivity;
    private Dialog mDialog;
    private LinearLayout mLinearLayout;
    private TextView mMessageTextView, mTitleTextView;
    private Button mPositiveButton, mNegativeButton;
    /**
     * Stays in step with the dialog's own cancelable flag through setCancelable, and is read by
     * show to decide whether the top-activity check applies.
     */
    private boolean mIsCancelable = true;
    private EditText mEditText;
    private DisOrShowListener disOrShowListener;

    public RobotDialog(Activity context) {
        this.mActivity = context;
    }

    /**
     * Each call inflates new views and replaces the dialog, so earlier setter calls are lost; the
     * width comes from the dialog_width dimension and the height wraps the content.
     */
    public RobotDialog builder() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_robot, null);
        mLinearLayout = view.findViewById(R.id.layout_bg);
        mTitleTextView = view.findViewById(R.id.dialog_text_title);
        mMessageTextView = view.findViewById(R.id.dialog_text_message);
        mNegativeButton = view.findViewById(R.id.dialog_negative_button);
        mPositiveButton = view.findViewById(R.id.dialog_positive_button);
        mEditText = view.findViewById(R.id.dialog_edit_text);
        mDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        // The listener field is read when the event happens, so setDisOrShowListener may be called
        // before or after builder.
        mDialog.setOnDismissListener(dialog -> {
            if (disOrShowListener != null)
                disOrShowListener.dismiss();
        });
        mDialog.setOnShowListener(dialog -> {
            if (disOrShowListener != null)
                disOrShowListener.showing();
        });

        int width = mActivity.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public RobotDialog setCancelable(boolean bool) {
        mIsCancelable = bool;
        mDialog.setCancelable(bool);
        return this;
    }

    /**
     * The title view is made visible whenever a title is set.
     */
    public RobotDialog setTitle(String text) {
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(text);
        return this;
    }

    public Dialog getmDialog() {
        return mDialog;
    }

    public RobotDialog setMessage(CharSequence text) {
        // Null or empty text hides the message; a later non-empty call sets the text but does not
        // make the view visible again.
        if (TextUtils.isEmpty(text)) {
            mMessageTextView.setVisibility(View.GONE);
        } else {
            mMessageTextView.setText(text);
        }
        return this;
    }

    public TextView getMessageTextView() {
        return mMessageTextView;
    }

    public RobotDialog showEditTextView() {
        mEditText.setVisibility(View.VISIBLE);
        return this;
    }

    public String getEditText() {
        return mEditText.getText().toString();
    }

    public RobotDialog setEditText(String text) {
        mEditText.setText(text);
        if (!TextUtils.isEmpty(text)) {
            // Puts the cursor after the last character; for null or empty text setSelection is
            // skipped.
            mEditText.setSelection(text.length());
        }
        return this;
    }

    public RobotDialog setEditTextHint(String text) {
        mEditText.setHint(text);
        return this;
    }

    public RobotDialog setPositiveButton(String text, View.OnClickListener listener) {
        // By default the positive button closes the dialog.
        return setPositiveButton(text, listener, true);
    }

    public RobotDialog setPositiveButton(String text, final View.OnClickListener listener, boolean isDismiss) {
        mPositiveButton.setText(text);
        mPositiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With isDismiss false the dialog stays open, so the listener can check
                // getEditText before closing it; otherwise the dismiss happens before the listener
                // runs.
                if (isDismiss) {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        mDialog.dismiss();
                    }
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public RobotDialog setNegativeButton(String text, View.OnClickListener listener) {
        // The negative button is made visible only when it is set, and it always closes the dialog
        // before calling the listener.
        mNegativeButton.setVisibility(View.VISIBLE);
        mNegativeButton.setText(text);
        mNegativeButton.setOnClickListener(v -> {
            if (mActivity != null && !mActivity.isFinishing()) {
                mDialog.dismiss();
            }
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public void dismiss() {
        // Skipped once the Activity is finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Nothing is shown once the Activity is finishing. For a dialog that cannot be cancelled on
     * Android P and above, showing also depends on the result of CheckUtil.isNotTopActivity.
     */
    public void show() {
        if (mActivity != null && !mActivity.isFinishing()) {
            //不能取消显示
            if (!mIsCancelable) {
                //如果需要在后台弹出,需要判断当前栈顶activity是否为本activity
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (!CheckUtil.isNotTopActivity(mActivity.getClass().getSimpleName(), mActivity)) {
                        mDialog.show();
                    }
                } else {
                    mDialog.show();
                }
            } else {
                mDialog.show();
            }
        }
    }

    public boolean isShowing() {
        // Needs builder to have run, since mDialog is created there.
        return mDialog.isShowing();
    }

    public void setDisOrShowListener(DisOrShowListener disOrShowListener) {
        this.disOrShowListener = disOrShowListener;
    }

    public interface DisOrShowListener {
        void dismiss();

        void showing();
    }

}
