/*
 * Wraps a platform Dialog inflated from dialog_clean_tip as a chainable prompt with a title, a
 * message and two buttons. builder() must run first, because it inflates the view, looks up the
 * child views and creates the Dialog; every setter, show() and isShowing() uses fields that stay
 * null until then. Button handlers dismiss the dialog only while the hosting activity is alive,
 * and then pass the click on to the caller's listener. The flag given to setCancelable is also
 * kept here, so that show() can decide whether to skip display.
 */
package com.quadanex.cleanrobot.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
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

public class CleanTipRobotDialog {

    /**
     * Defaults to true, so show() runs its top-activity check only after setCancelable(false).
     */
    private boolean mIsCancelable = true;

    private LinearLayout mLinearLayout;
    private TextView mTitleTextView;
    private TextView mMessageTextView;
    private EditText mEditText;
    private Button mNegativeButton;
    private Button mPositiveButton;
    private Dialog mDialog;
    private Activity mActivity;


    public CleanTipRobotDialog(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Sizes the root layout to the fixed dialog_clean_tip_width dimension with content height,
     * using FrameLayout params, and returns this so the setters can be chained.
     */
    public CleanTipRobotDialog builder() {
        //获取dialog布局
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_clean_tip, null);
        mLinearLayout = view.findViewById(R.id.layout_bg);
        mTitleTextView = view.findViewById(R.id.dialog_text_title);
        mMessageTextView = view.findViewById(R.id.dialog_text_message);
        mNegativeButton = view.findViewById(R.id.dialog_negative_button);
        mPositiveButton = view.findViewById(R.id.dialog_positive_button);
        mEditText = view.findViewById(R.id.dialog_edit_text);
        //定义dialog
        mDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        //获取dialog宽度
        int dialogWidth = mActivity.getResources().getDimensionPixelOffset(R.dimen.dialog_clean_tip_width);
        //设置dialogwidth
        mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * Stores the flag as well as passing it to the Dialog, because show() reads it later.
     */
    public CleanTipRobotDialog setCancelable(boolean cancelable) {
        mIsCancelable = cancelable;
        mDialog.setCancelable(cancelable);
        return this;
    }

    public CleanTipRobotDialog setTitle(String title) {
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(title);
        return this;
    }


    public CleanTipRobotDialog setMessage(CharSequence message) {
        mMessageTextView.setText(message);
        return this;
    }

    public CleanTipRobotDialog setPositiveButton(String text, final View.OnClickListener listener) {
        return setPositiveButton(text, listener, true);
    }

    /**
     * When isNeedDismiss is false the dialog stays open after the click and the caller has to
     * dismiss it. A null listener only dismisses. Dismissal runs before the listener and is
     * skipped when the activity is null or finishing.
     */
    public CleanTipRobotDialog setPositiveButton(String text, final View.OnClickListener listener, boolean isNeedDismiss) {
        mPositiveButton.setText(text);
        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedDismiss && mActivity != null && !mActivity.isFinishing())
                    mDialog.dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
        return this;
    }

    /**
     * Always dismisses first, if the activity is still alive, and then forwards the click; passing
     * a null listener makes this a plain cancel button.
     */
    public CleanTipRobotDialog setNegativeButton(String text, final View.OnClickListener listener) {
        mNegativeButton.setVisibility(View.VISIBLE);
        mNegativeButton.setText(text);
        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null && !mActivity.isFinishing())
                    mDialog.dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
        return this;
    }

    public void show() {
        // Nothing is shown for an absent or finishing activity.
        if (mActivity == null || mActivity.isFinishing())
            return;
        // On Android P and later a non-cancelable dialog is not shown when CheckUtil.isNotTopActivity
        // reports true for this activity's simple class name.
        if (!mIsCancelable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (CheckUtil.isNotTopActivity(mActivity.getClass().getSimpleName(), mActivity))
                return;
        }
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

}
