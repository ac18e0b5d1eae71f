package com.quadanex.cleanrobot.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.SharedPreferenceCache;
import com.quadanex.cleanrobot.callback.device.SendCallBack;
import com.quadanex.cleanrobot.config.SPKeyCache;
import com.quadanex.cleanrobot.config.app.AccountConfig;
import com.quadanex.cleanrobot.config.app.ActivityConfig;
import com.quadanex.cleanrobot.config.app.AppConfig;
import com.quadanex.cleanrobot.error.ErrorCode;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.handler.LoadingDialogHandler;
import com.quadanex.cleanrobot.handler.WeakHandler;
import com.quadanex.cleanrobot.model.DeviceNetManager;
import com.quadanex.cleanrobot.model.UserNetManager;
import com.quadanex.cleanrobot.model.base.SocketNet;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.network.socket.WebSocketManager;
import com.quadanex.cleanrobot.trip.RobotToast;
import com.quadanex.cleanrobot.ui.device.connect.ActivityDeviceNone;
import com.quadanex.cleanrobot.ui.device.connect.ActivityYouTobe;
import com.quadanex.cleanrobot.ui.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.home.ActivityMainHome;
import com.quadanex.cleanrobot.ui.home.fragment.main.root.RootMainFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.root.RootSecondaryFragment;
import com.quadanex.cleanrobot.ui.user.ActivityLogin;

import java.lang.ref.WeakReference;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens. It builds the shared handler and net managers before initViews, then
 * wires listeners in setListeners. While in front it takes the socket replies and the app-wide
 * events: the loading dialog, socket start, the server addresses, session loss and app updates.
 */
public abstract class MBaseActivity extends SupportActivity implements View.OnClickListener, SendCallBack {

    /**
     * Shared with the fragments and the net managers; the loading time-out (1111) lands here.
     * Built with the activity, so it exists before any fragment attaches.
     */
    public WeakHandler baseHandler = new WeakHandler(msg -> {
        if (msg.what == SocketNet.NETWORK_FLAG_TIME_OUT) {
            dismissLoading();
            showNetWorkTrip();
        }
        return false;
    });
    protected DeviceNetManager deviceNetManager;
    protected UserNetManager baseUserNetManager;
    /**
     * False while the phone is on the robot's own Wi-Fi, where the network notices would be wrong.
     */
    protected boolean isShowNetWorkTrip = true;
    protected View parentView;
    protected View childView;
    protected RootMainFragment rootMainFragment;
    public RootSecondaryFragment secondaryFragment;
    private RobotDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceNetManager = new DeviceNetManager(this, baseHandler);
        baseUserNetManager = new UserNetManager(this, baseHandler);
        initViews();
        setListeners();
    }

    /**
     * Sets the content view and finds the views; the handler and the managers already exist.
     */
    protected abstract void initViews();

    /**
     * Default: the title bar's back arrow closes the screen as the back key does.
     */
    protected void setListeners() {
        View back = findViewById(R.id.title_back);
        if (back != null) {
            back.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            onBackPressed();
        }
    }

    protected void setTitleName(String title) {
        TextView titleName = findViewById(R.id.title_name);
        if (titleName != null) {
            titleName.setText(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the screen in front reacts to the app-wide events and gets the socket replies;
        // its fragments take the replies over again when they become visible.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        WebSocketManager.getInstance().setSendCallBack(this);
    }

    @Override
    protected void onPause() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The loading dialog belongs to this window; it must not outlive it.
        dismissLoading();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        baseHandler.removeMessages(SocketNet.NETWORK_FLAG_TIME_OUT);
        deviceNetManager.destroy();
        baseUserNetManager.destroy();
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Replies that end the session are handled here for every screen: a finished log-out and a
     * deleted account go back to the login screen. Upload results come with no service.
     */
    @Override
    public void onMsgCallBack(SocketMessage socketMessage) {
        String service = socketMessage.getService();
        if (TextUtils.isEmpty(service)) {
            return;
        }
        // A token login refused as not logged in: the stored session is no longer valid.
        if (service.equals("sweeper-app-user/auth/login_token") && isNotLoggedIn(socketMessage.getCode())
                && !ActivityConfig.isNormal(ActivityConfig.NORMAL_ACTIVITY_LOGIN, getClass())) {
            startActivityLogin(true);
            return;
        }
        if (socketMessage.getCode() != 0) {
            return;
        }
        if (service.equals("sweeper-app-user/auth/logout") || service.equals("sweeper-app-user/app/user")) {
            startActivityLogin(true);
        }
    }

    private static boolean isNotLoggedIn(int code) {
        return code == ErrorCode.CODE_NO_LOGIN || code == ErrorCode.CODE_NO_AUTH || code == ErrorCode.CODE_USERNAME_PWD_ERROR;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getEvent()) {
            case LOADING:
                LoadingDialogHandler.getInstance(new WeakReference<>(this)).showLoadingDialog(new WeakReference<>(this));
                break;
            case DIS_LOADING:
                dismissLoading();
                if (event.getCode() == MessageEvent.Event.NETWORK_TIME_OUT
                        || event.getCode() == MessageEvent.Event.NETWORK_UNAVAILABLE) {
                    showNetWorkTrip();
                }
                break;
            case WEB_SOCKET_INIT:
                WebSocketManager.getInstance().initWebSocket(getApplicationContext());
                break;
            case SERVICE_UPGRADE_CACHE_SAVE:
                // Read back by RobotApplication at the next start.
                SharedPreferenceCache.saveToCache(this, SPKeyCache.user_info, SPKeyCache.wsUrl, AppConfig.WS_SERVER_URL);
                SharedPreferenceCache.saveToCache(this, SPKeyCache.user_info, SPKeyCache.httpsUrl, AppConfig.HTTP_SERVER_URL);
                break;
            case USER_KICK_OUT:
            case NOT_LOGIN:
            case SERVICE_NOT_SESSION:
            case CONNECTIONS_HAS_BEEN_REPLACED_INERTIA:
            case CONNECTIONS_HAS_BEEN_REPLACED_AT_ONCE:
                // The account screens work without a session.
                if (!ActivityConfig.isNormal(ActivityConfig.NORMAL_ACTIVITY_LOGIN, getClass())) {
                    startActivityLogin(true);
                }
                break;
            case APP_UPDATE_FORCE:
            case APP_UPDATE_UN_FORCE:
                showUpdateAppDialog(event.getEvent() == MessageEvent.Event.APP_UPDATE_FORCE, event.getObj1());
                break;
            default:
                break;
        }
    }

    /**
     * Offers the new app version; a forced update cannot be closed.
     */
    private void showUpdateAppDialog(boolean isForce, String url) {
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        boolean isParamsOK = !TextUtils.isEmpty(url);
        updateDialog = new RobotDialog(this).builder()
                .setTitle(getString(R.string.prompt))
                .setMessage(getString(R.string.app_update_message))
                .setCancelable(!isForce)
                .setPositiveButton(getString(R.string.app_update_now), v -> {
                    if (isParamsOK) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }, !isForce);
        if (!isForce) {
            updateDialog.setNegativeButton(getString(R.string.cancel), null);
        }
        updateDialog.setDisOrShowListener(new RobotDialog.DisOrShowListener() {
            @Override
            public void dismiss() {
                updateAppDialog(false, isParamsOK);
            }

            @Override
            public void showing() {
                updateAppDialog(true, isParamsOK);
            }
        });
        updateDialog.show();
    }

    /**
     * Called as the app-update dialog shows and closes.
     */
    protected void updateAppDialog(boolean isShowing, boolean isParamsOK) {
    }

    private void dismissLoading() {
        LoadingDialogHandler.getInstance(new WeakReference<>(this)).dismissLoadingDialog();
    }

    private void showNetWorkTrip() {
        if (isShowNetWorkTrip) {
            RobotToast.getInstance().show(this, getString(R.string.please_check_net));
        }
    }

    /**
     * Shows the tab pages (true) or hides them while a page is open over them (false).
     */
    public void showFragmentParentView(boolean show) {
        if (parentView != null) {
            parentView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens the login screen as the only screen; true also ends the stored session.
     */
    public void startActivityLogin(boolean clearSession) {
        if (clearSession) {
            AccountConfig.userTikOut(this);
        }
        startOnly(ActivityLogin.class);
    }

    /**
     * After a password reset the user logs in again with the new password.
     */
    public void startActivityLoginForReset(boolean clearSession) {
        startActivityLogin(clearSession);
    }

    public void startMainHomeActivity() {
        startOnly(ActivityMainHome.class);
    }

    /**
     * The account has no usable robot: the no-device screen waits for one.
     */
    public void startActivityDeviceList() {
        startOnly(ActivityDeviceNone.class);
    }

    protected void startTutorialActivity(String videoId) {
        startActivity(new Intent(this, ActivityYouTobe.class).putExtra(ActivityYouTobe.VIDEO_ID, videoId));
    }

    private void startOnly(Class<?> activity) {
        startActivity(new Intent(this, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
