package com.quadanex.cleanrobot.callback.dialog;

import com.quadanex.cleanrobot.model.bean.entity.MemoryMapInfoBean;

/**
 * @ClassName: com.quadanex.cleanrobot.callback.dialog
 * @Description:地图管理相关listener
 */
public interface MapManageListener {

    /**
     * 新地图保存及编辑弹出框已消除
     */
    void newMapSaveAndEditDialogDismiss();

    /**
     * 地图编辑填入地图名称后保存点击
     */
    void buttonMapNameSave(String mapIdName);

    /**
     * 多选地图删除点击
     */
    void buttonMultipleDelete();

    /**
     * 多选编辑后保存点击
     */
    void buttonMultipleSave();

    /**
     * 地图管理弹出框dialog已消除
     */
    void mapManagerDialogDismiss();

    /**
     * 多选编辑点击
     */
    void clickMapManageEdit(MemoryMapInfoBean mapInfo);

}
