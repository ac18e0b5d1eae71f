/*
 * Keeps the Activity it is built with as the context for a server-selection AlertDialog.
 */
package com.quadanex.cleanrobot.config.debug;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class ServerDialog {

    private String TAG = "ServerDialog";
    private Context context;
    private AlertDialog mSelectServerDialog;

    /**
     * Private, so every instance has to be created with an Activity.
     */
    private ServerDialog(){

    }


    public ServerDialog(Activity context) {
        this.context = context;

    }



}
