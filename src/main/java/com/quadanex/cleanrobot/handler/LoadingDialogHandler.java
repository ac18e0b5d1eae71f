/*
 * Keeps one process-wide, non-cancelable dialog with a looping loading animation, built against a
 * specific activity. getInstance lazily creates the singleton. showLoadingDialog rebuilds the
 * dialog when a different activity asks, and shows it only while that activity is on top.
 * dismissLoadingDialog discards the dialog, so the next show builds a fresh one.
 */
package com.quadanex.cleanrobot.handler;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadanex.cleanrobot.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 等待加载过程中，动画显示
 */
public class LoadingDialogHandler {

    private Dialog mLoadingDialog;
    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile LoadingDialogHandler mSingleInstance;

    private LoadingDialogHandler(WeakReference<Activity> ctx) {
        initDialog(ctx);
    }

    public static LoadingDialogHandler getInstance(WeakReference<Activity> ctx) {
        // The outer check skips locking once the instance exists; the inner one stops two racing
        // threads from each creating one.
        if (mSingleInstance == null) {
            synchronized (LoadingDialogHandler.class) {
                if (mSingleInstance == null) {
                    // The activity from the first call becomes the first owner; later calls ignore
                    // their argument here.
                    mSingleInstance = new LoadingDialogHandler(ctx);
                }
            }
        }
        return mSingleInstance;
    }


    private static boolean isActivityRunning(Context ctx, String className) {

        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent, and compares its top activity with
        // className; the result is false when no task comes back.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList != null && taskList.size() > 0) {
            ComponentName componentInfo = taskList.get(0).topActivity;
            return className.equals(componentInfo.getClassName());
        } else {
            return false;
        }
    }

    private void initDialog(WeakReference<Activity> ctx) {

        // The referent must still be present, since every line here uses ctx.get().
        mLoadingDialog = new Dialog(ctx.get(), R.style.CustomProgressDialog);
        // Recording the owner lets showLoadingDialog spot a request from another activity.
        mLoadingDialog.setOwnerActivity(ctx.get());
        View loadingDialogView = LayoutInflater.from(ctx.get()).inflate(R.layout.loading, null);
        ImageView iv = (ImageView) loadingDialogView.findViewById(R.id.loading_image);
        Animation operatingAnim = AnimationUtils.loadAnimation(ctx.get(), R.anim.loading_anim);
        iv.startAnimation(operatingAnim);
        mLoadingDialog.setContentView(loadingDialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The back key cannot close it; only dismissLoadingDialog or a later show call removes it.
        mLoadingDialog.setCancelable(false);
    }

    public void showLoadingDialog(WeakReference<Activity> ctx) {
        Activity activity = ctx.get();
        if (mLoadingDialog != null) {
            // Dismissing first makes the isShowing check below pass, so two shows in a row from
            // one activity hide and re-show the dialog.
            mLoadingDialog.dismiss();
            if (mLoadingDialog.getOwnerActivity() != activity) {
                initDialog(ctx);
            }
            // A request from an activity that is not on top leaves the dialog hidden.
            if (!mLoadingDialog.isShowing() && isActivityRunning(activity, activity.getClass().getName())) {
                mLoadingDialog.show();
            }
        } else {
            // Reached after dismissLoadingDialog has cleared the field.
            initDialog(ctx);
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
                if (!mLoadingDialog.isShowing() && isActivityRunning(activity, activity.getClass().getName())) {
                    mLoadingDialog.show();
                }
            }
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Clearing the field sends the next showLoadingDialog into its rebuild branch.
            mLoadingDialog = null;
        }
    }
}
