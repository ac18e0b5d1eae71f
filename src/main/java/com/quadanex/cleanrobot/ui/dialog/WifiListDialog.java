/*
 * Shows the strings from the constructor list in a dialog that can't be cancelled, with a list and
 * two buttons. builder() must run before any other method because it creates the views, the dialog
 * and the adapter. A tap on an item or on the negative button closes the dialog and then calls the
 * caller's listener; the positive button only calls its listener and leaves the dialog open. The
 * same list object stays bound, so after the caller changes it, notifyDataSetChanged refreshes the
 * list.
 */
package com.quadanex.cleanrobot.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.config.app.CheckUtil;
import com.quadanex.cleanrobot.ui.adapter.WifiListAdapter;

import java.util.List;

public class WifiListDialog {

    private Activity mActivity;
    private List<String> mWifiList;
    private LinearLayout mLinearLayout;
    private Dialog mDialog;
    private ListView mListView;
    private Button mPositiveButton, mNegativeButton;
    private WifiListAdapter mWifiListAdapter;

    public WifiListDialog(Activity context, List<String> wifiList) {
        this.mActivity = context;
        this.mWifiList = wifiList;
    }

    public WifiListDialog builder() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_wifi_list, null);
        mLinearLayout = view.findViewById(R.id.dialog_wifi_list_layout);
        mListView = view.findViewById(R.id.dialog_wifi_list_view);
        mNegativeButton = view.findViewById(R.id.dialog_negative_button);
        mPositiveButton = view.findViewById(R.id.dialog_positive_button);
        mDialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        // The back key can't close it, so it closes only through an item tap, the negative button
        // or code that calls mDialog.
        mDialog.setCancelable(false);
        mWifiListAdapter = new WifiListAdapter(mActivity, mWifiList);
        mListView.setAdapter(mWifiListAdapter);

        int width = mActivity.getResources().getDimensionPixelOffset(R.dimen.dialog_width);
        mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public WifiListDialog setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // The dialog is closed before the caller's listener gets the tapped position, unless the
        // Activity is finishing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    mDialog.dismiss();
                }
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        return this;
    }

    public WifiListDialog setPositiveButton(final View.OnClickListener listener) {
        // Does not close the dialog, so the caller must close it or show something else.
        mPositiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public WifiListDialog setNegativeButton(final View.OnClickListener listener) {
        mNegativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    mDialog.dismiss();
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * Only works after builder; it refreshes from whatever the constructor list now holds.
     */
    public void notifyDataSetChanged() {
        mWifiListAdapter.notifyDataSetChanged();
    }

    /**
     * Nothing is shown once the Activity is finishing; on Android P and above showing also depends
     * on the result of CheckUtil.isNotTopActivity.
     */
    public void show() {
        if (mActivity != null && !mActivity.isFinishing()) {
            //如果需要在后台弹出,需要判断当前栈顶activity是否为本activity
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (!CheckUtil.isNotTopActivity(mActivity.getClass().getSimpleName(), mActivity)) {
                    mDialog.show();
                }
            } else {
                mDialog.show();
            }
        }
    }

    public boolean isShowing() {
        // Needs builder to have run.
        return mDialog.isShowing();
    }

}
