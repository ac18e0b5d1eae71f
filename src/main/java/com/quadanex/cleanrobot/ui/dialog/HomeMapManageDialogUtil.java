/*
 * Builds and runs two dialogs: a list of stored maps that the user can dismiss freely, and a save
 * dialog that can't be cancelled and switches among three layouts. Each dialog is built the first
 * time it is shown and then reused. User actions such as taps, save, delete and dismissal are
 * passed to the MapManageListener set through setMapManageListener. The save dialog's views are
 * kept in a MapSaveDialogBean, so switchNewMapLayout and outside callers can change them. That
 * only works after initSaveTripDialog has run, and showNewMapSaveAndEditDialog runs it first.
 */
package com.quadanex.cleanrobot.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.callback.dialog.MapManageListener;
import com.quadanex.cleanrobot.model.bean.entity.MemoryMapInfoBean;
import com.quadanex.cleanrobot.ui.adapter.MemoryListAdapter;

import java.util.List;

public class HomeMapManageDialogUtil {
    private Activity activity;
    /**
     * Both dialogs stay null until they are first shown, and each is created only once.
     */
    private Dialog mapManagerDialog, mapSaveTripDialog;
    private MapManageListener mapManageListener;
    private MemoryListAdapter memoryListAdapter;
    /**
     * Set only by initSaveTripDialog, so getMapSaveDialogBean returns null until the save dialog
     * has been shown once.
     */
    private MapSaveDialogBean mapSaveDialogBean;

    public HomeMapManageDialogUtil setMapManageListener(MapManageListener mapManageListener) {
        this.mapManageListener = mapManageListener;
        return this;
    }

    public HomeMapManageDialogUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Inner class that holds the save dialog's views; its fields are package-private so
     * initSaveTripDialog can fill them directly.
     */
    public class MapSaveDialogBean {
        View successfullyAddedLayout, mainContentLayout;
        Button buttonSingleSave, buttonMultipleDelete, buttonMultipleSave;
        EditText edMapName;
        View editMapNameLayout;
        View buttonMultipleLayout;
        View mLinearLayout;
        AppCompatImageView defaultImageView, edDeleteView;
        TextView tvTitle;
        TextView tvTripContent;

        public AppCompatImageView getDefaultImageView() {
            return defaultImageView;
        }
    }

    public MapSaveDialogBean getMapSaveDialogBean() {
        return mapSaveDialogBean;
    }


    /**
     * Only the list passed on the first call is bound to the adapter and the item-click handler;
     * later calls ignore their argument and just refresh, so changes must be made to that same
     * list object.
     */
    private void initManagerDialog(List<MemoryMapInfoBean> mMemoryMapInfoList) {
        if (mapManagerDialog == null) {
            View dialogMapManager = LayoutInflater.from(activity).inflate(R.layout.dialog_map_manage, null);
            View mLinearLayout = dialogMapManager.findViewById(R.id.layout_bg);
            ListView mMapManageListView = dialogMapManager.findViewById(R.id.map_manage_view_list);
            mapManagerDialog = new Dialog(activity, R.style.AlertDialogStyle);
            mapManagerDialog.setContentView(dialogMapManager);
            mapManagerDialog.setCanceledOnTouchOutside(true);
            mapManagerDialog.setCancelable(true);
            /**
             * 宽高设置自适应
             * */
            mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The cancel listener dismisses the dialog if it is still showing, which then fires
            // the dismiss listener below.
            mapManagerDialog.setOnCancelListener(dialog -> {
                if (mapManagerDialog != null && mapManagerDialog.isShowing())
                    mapManagerDialog.dismiss();
            });

            memoryListAdapter = new MemoryListAdapter(activity, mMemoryMapInfoList);

            mMapManageListView.setAdapter(memoryListAdapter);
            // The position is used as an index into the list captured on the first build; a null
            // element, or a tap with no listener set, is ignored.
            mMapManageListView.setOnItemClickListener((parent, view, position, id) -> {
                MemoryMapInfoBean memoryMapInfoBean = mMemoryMapInfoList.get(position);
                if (memoryMapInfoBean != null && mapManageListener != null)
                    mapManageListener.clickMapManageEdit(memoryMapInfoBean);
            });

            // This reports newMapSaveAndEditDialogDismiss for the map list dialog, so closing it
            // through dismissMapManageDialog fires mapManagerDialogDismiss first and then this
            // callback.
            mapManagerDialog.setOnDismissListener(dialog -> {
                if (mapManageListener != null)
                    mapManageListener.newMapSaveAndEditDialogDismiss();
            });
        }
        // Runs on every call, including the first, so the list is refreshed each time the dialog
        // is shown.
        onUpdateMapList();
    }

    /**
     * 地图保存弹出框
     */
    private void initSaveTripDialog() {
        // The views, listeners and dialog are set up only on the first call; later calls do
        // nothing.
        if (mapSaveTripDialog == null) {
            View mapSaveTripDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_map_save_trip, null);
            if (mapSaveDialogBean == null) {
                mapSaveDialogBean = new MapSaveDialogBean();
            }
            mapSaveDialogBean.mLinearLayout = mapSaveTripDialogView.findViewById(R.id.layout_bg);

            mapSaveDialogBean.defaultImageView = mapSaveTripDialogView.findViewById(R.id.img_default);
            mapSaveDialogBean.edDeleteView = mapSaveTripDialogView.findViewById(R.id.ed_delete_icon);
            mapSaveDialogBean.tvTitle = mapSaveTripDialogView.findViewById(R.id.tv_title);
            mapSaveDialogBean.tvTripContent = mapSaveTripDialogView.findViewById(R.id.tv_trip_content);
            mapSaveDialogBean.edMapName = mapSaveTripDialogView.findViewById(R.id.edit_map_name);
            mapSaveDialogBean.editMapNameLayout = mapSaveTripDialogView.findViewById(R.id.edit_map_name_layout);
            mapSaveDialogBean.buttonSingleSave = mapSaveTripDialogView.findViewById(R.id.button_single);
            mapSaveDialogBean.buttonMultipleLayout = mapSaveTripDialogView.findViewById(R.id.button_multiple);
            mapSaveDialogBean.buttonMultipleDelete = mapSaveTripDialogView.findViewById(R.id.button_delete);
            mapSaveDialogBean.buttonMultipleSave = mapSaveTripDialogView.findViewById(R.id.button_save);
            mapSaveDialogBean.mainContentLayout = mapSaveTripDialogView.findViewById(R.id.main_content_layout);
            mapSaveDialogBean.successfullyAddedLayout = mapSaveTripDialogView.findViewById(R.id.successfully_added_layout);
            /**
             *  edittext 监听
             * */
            mapSaveDialogBean.edMapName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }  //改变之前执行

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                } //改变中执行

                @Override
                public void afterTextChanged(Editable s) { //改变之后执行,s就是改变后的字符
                    // The clear icon is visible only while the field holds at least one character.
                    if (s.length() > 0) {
                        mapSaveDialogBean.edDeleteView.setVisibility(View.VISIBLE);
                    } else {
                        mapSaveDialogBean.edDeleteView.setVisibility(View.GONE);
                    }

                }
            });
            // Setting empty text runs afterTextChanged with length 0, which hides the clear icon
            // again.
            mapSaveDialogBean.edDeleteView.setOnClickListener(v -> mapSaveDialogBean.edMapName.setText(""));
            mapSaveDialogBean.buttonSingleSave.setOnClickListener(v -> {
                // The name is trimmed, so input that is blank or only spaces does nothing; the
                // dialog stays open after a save so the caller can switch it, for example to
                // layout 2.
                String mapName = mapSaveDialogBean.edMapName.getText().toString().trim();
                if (TextUtils.isEmpty(mapName)) {
                    return;
                } else mapManageListener.buttonMapNameSave(mapName);
            });
            mapSaveDialogBean.buttonMultipleDelete.setOnClickListener(v -> {
                // The dialog is closed directly rather than through
                // dismissNewMapSaveAndEditDialog, so newMapSaveAndEditDialogDismiss is not
                // reported on this path.
                mapSaveTripDialog.dismiss();
                mapManageListener.buttonMultipleDelete();
            });
            mapSaveDialogBean.buttonMultipleSave.setOnClickListener(v -> {
                // Unlike delete, this leaves the dialog open.
                mapManageListener.buttonMultipleSave();
            });
            mapSaveTripDialog = new Dialog(activity, R.style.AlertDialogStyle);
            mapSaveTripDialog.setContentView(mapSaveTripDialogView);
            // The dialog can't be cancelled at first; only layout 2 in switchNewMapLayout makes it
            // cancelable.
            mapSaveTripDialog.setCancelable(false);
            mapSaveTripDialog.setCanceledOnTouchOutside(false);
            mapSaveDialogBean.mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Cancelling is possible only after switchNewMapLayout(2), and this path does not
            // notify the listener.
            mapSaveTripDialog.setOnCancelListener(dialog -> {
                if (mapSaveTripDialog != null && mapSaveTripDialog.isShowing())
                    mapSaveTripDialog.dismiss();
            });
        }


    }

    /**
     * The bean and the dialog are created together in initSaveTripDialog, so the null check on the
     * bean also covers the dialog; a type other than 0, 1 or 2 changes nothing.
     */
    public void switchNewMapLayout(int type) {
        if (mapSaveDialogBean == null) {
            return;
        }
        /**
         * 0 新建地图页面
         * 1 编辑地图页面
         * 2 地图保存成功页面
         * */
        if (type == 0) {
            mapSaveDialogBean.mainContentLayout.setVisibility(View.VISIBLE);
            mapSaveDialogBean.successfullyAddedLayout.setVisibility(View.GONE);
            mapSaveDialogBean.tvTripContent.setVisibility(View.VISIBLE);
            mapSaveDialogBean.tvTitle.setText(activity.getResources().getString(R.string.trip_new_map));
            mapSaveDialogBean.editMapNameLayout.setVisibility(View.GONE);
            // Clearing the field also hides the clear icon through the text watcher, so each
            // layout change starts with an empty name.
            mapSaveDialogBean.edMapName.setText("");
            mapSaveDialogBean.buttonMultipleLayout.setVisibility(View.VISIBLE);
            mapSaveDialogBean.buttonSingleSave.setVisibility(View.GONE);
            mapSaveTripDialog.setCancelable(false);
            mapSaveTripDialog.setCanceledOnTouchOutside(false);
        } else if (type == 1) {
            mapSaveDialogBean.mainContentLayout.setVisibility(View.VISIBLE);
            mapSaveDialogBean.successfullyAddedLayout.setVisibility(View.GONE);
            mapSaveDialogBean.tvTripContent.setVisibility(View.GONE);
            mapSaveDialogBean.tvTitle.setText(activity.getResources().getString(R.string.trip_name_the_map));
            mapSaveDialogBean.editMapNameLayout.setVisibility(View.VISIBLE);
            // Layout 1 shows the name field with a single save button, while layout 0 hides the
            // field and shows the two-button row.
            mapSaveDialogBean.edMapName.setText("");
            mapSaveDialogBean.buttonMultipleLayout.setVisibility(View.GONE);
            mapSaveDialogBean.buttonSingleSave.setVisibility(View.VISIBLE);
            mapSaveTripDialog.setCancelable(false);
            mapSaveTripDialog.setCanceledOnTouchOutside(false);
        } else if (type == 2) {
            // Layout 2 only swaps the main panel for the success panel and leaves the title and
            // name field as they were.
            mapSaveDialogBean.mainContentLayout.setVisibility(View.GONE);
            mapSaveDialogBean.successfullyAddedLayout.setVisibility(View.VISIBLE);
            mapSaveTripDialog.setCancelable(true);
            mapSaveTripDialog.setCanceledOnTouchOutside(true);
        }

    }

    public void setCanable(boolean flag) {
        // Needs the save dialog to have been built; this changes only the cancelable flag, not
        // cancel on touch outside.
        mapSaveTripDialog.setCancelable(flag);
    }

    public void showMapManagerDialog(List<MemoryMapInfoBean> mMemoryMapInfoList) {
        // The first call builds the dialog and later calls only refresh its list, so
        // mapManagerDialog is never null here.
        initManagerDialog(mMemoryMapInfoList);
        mapManagerDialog.show();
    }

    public void dismissMapManageDialog(){
        if (mapManagerDialog != null && mapManagerDialog.isShowing()) {
            // The listener is told before the dismiss, and the dismiss then fires the dialog's own
            // dismiss listener as well.
            if (mapManageListener != null)
                mapManageListener.mapManagerDialogDismiss();
            mapManagerDialog.dismiss();
        }
    }

    /**
     * 新行程弹出框
     * */
    public void showNewMapSaveAndEditDialog() {
        // Every show starts in layout 0, which also clears any name left from before.
        initSaveTripDialog();
        switchNewMapLayout(0);
        mapSaveTripDialog.show();
    }

    public void dismissNewMapSaveAndEditDialog() {
        if (mapSaveTripDialog != null && mapSaveTripDialog.isShowing()) {
            // For the save dialog, newMapSaveAndEditDialogDismiss is reported only from here; the
            // delete button and a cancel close it without this call.
            if (mapManageListener != null)
                mapManageListener.newMapSaveAndEditDialogDismiss();
            mapSaveTripDialog.dismiss();
        }
    }

    public void onUpdateMapList() {
        // Does nothing before the map list dialog has been built.
        if (memoryListAdapter != null)
            memoryListAdapter.notifyDataSetChanged();
    }
}
