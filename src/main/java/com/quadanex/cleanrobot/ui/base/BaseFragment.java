/*
 * Base fragment that ties screens to the hosting activity, the socket message channel and the
 * cached device state. On attach it takes the activity's handler. Each time it becomes visible it
 * reloads the cached device, calls onDeviceChange when the cached device id differs from the last
 * one seen, and registers itself with WebSocketManager unless that is turned off. Socket messages
 * go to the activity, and back presses and the title back view both go through pop, which can
 * notify a PopCallBack.
 */
package com.quadanex.cleanrobot.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadanex.bcommon.log.LogUtilsCommon;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.callback.device.SendCallBack;
import com.quadanex.cleanrobot.callback.fragment.PopCallBack;
import com.quadanex.cleanrobot.handler.WeakHandler;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.device.DeviceInfo;
import com.quadanex.cleanrobot.network.socket.WebSocketManager;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment extends SupportFragment implements SendCallBack {
    protected final String TAG = this.getClass().getSimpleName();
    protected View mBackImage;
    protected View rootView;
    protected MBaseActivity mBaseActivity;
    protected Context mContext;
    protected WeakHandler baseHandler;
    protected DeviceInfo deviceInfo = AppCache.deviceInfo;
    protected PopCallBack popCallBack;
    /**
     * When false, pop still closes the fragment but skips notifying popCallBack.
     */
    protected boolean returnCall = true;

    public void setPopCallBack(PopCallBack popCallBack) {
        this.popCallBack = popCallBack;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        if (getActivity() instanceof MBaseActivity) {
            mBaseActivity = (MBaseActivity) getActivity();
            // If the host is not an MBaseActivity, mBaseActivity and baseHandler stay null and
            // onMsgCallBack drops messages.
            baseHandler = mBaseActivity.baseHandler;
        }
    }

    @Override
    public void onMsgCallBack(SocketMessage socketMessage) {
        if (mBaseActivity != null) {
            mBaseActivity.onMsgCallBack(socketMessage);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        deviceInfo = AppCache.deviceInfo;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is only read here, so a subclass must set it before onViewCreated runs or the
        // title back view gets no click listener.
        if(rootView != null){
            mBackImage = rootView.findViewById(R.id.title_back);
            if (mBackImage != null) {
                mBackImage.setOnClickListener(v -> pop());
            }
        }

    }

    @Override
    public void pop() {
        super.pop();
        Log.d("FragmentPop", getClass().getSimpleName());
        if (popCallBack != null && returnCall) {
            popCallBack.pop();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        pop();
        // Returning true consumes the back press, so closing goes only through pop and its
        // callback.
        return true;
    }

    /**
     * Starting at -1 means the first visibility fires onDeviceChange: with devId 5 it stores 5 and
     * calls it, and a later visibility with 5 again skips it.
     */
    private int deviceID = -1;

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        deviceInfo = AppCache.deviceInfo;
        if (deviceID != AppCache.devId) {
            deviceID = AppCache.devId;
            onDeviceChange();
        }
        // This runs on every visibility, so setSetCallBack(false) must be called before the
        // fragment is first shown to prevent registration.
        if(isSetCallBack) {
            WebSocketManager.getInstance().setSendCallBack(this);
        }
    }

    /**
     * Default only logs; subclasses override it to rebuild views for the new device.
     */
    protected void onDeviceChange() {
        LogUtilsCommon.d(TAG, "resetViewByDeviceChange: newDeviceID " + AppCache.devId);
    }

    private boolean isSetCallBack = true;

    public void setSetCallBack(boolean setCallBack) {
        isSetCallBack = setCallBack;
    }
}
