/*
 * Collects the Wi-Fi network name and password that a device should join, then hands them to
 * ActivityDeviceConnect. On creation it asks for location permission and for GPS to be on.
 * onResume and connectivity broadcasts refresh the shown SSID, the local IP and any cached
 * password through updateWifiInfo. The next button's label doubles as state: while it reads the
 * next-step text, a click validates and caches the credentials and starts the connect screen, and
 * any other label sends the user to the system Wi-Fi settings. The network receiver is registered
 * in setListeners and removed in onDestroy.
 */
package com.quadanex.cleanrobot.ui.device.connect;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorrorix.v2.utils.LogUtils;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.cache.SharedPreferenceCache;
import com.quadanex.cleanrobot.network.util.NetworkUtil;
import com.quadanex.cleanrobot.trip.RobotToast;
import com.quadanex.cleanrobot.ui.base.MBaseActivity;
import com.quadanex.cleanrobot.ui.dialog.RobotDialog;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements NetEvent so that the registered NetChangeBroadcast can report network type changes
 * through onNetChange.
 */
public class ActivityDeviceWifiConfig extends MBaseActivity implements NetChangeBroadcast.NetEvent {
    private static final String TAG = ActivityDeviceWifiConfig.class.getSimpleName();
    /**
     * All three permissions are requested in one call, but requestLocationPermission and
     * onRequestPermissionsResult only look at index 0, fine location.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * startPermissionsActivity also uses the literal 1, so onActivityResult's check for 1 catches
     * the return from the app settings screen as well.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Used for the location settings screen. When the user comes back, onResume refreshes the
     * Wi-Fi info; onActivityResult only acts on code 1.
     */
    private static final int REQUEST_CODE_LOCATION = 2;


    private RelativeLayout mInputLayout;
    private Button mNextButton;
    private TextView mWifiSsidText;
    private View mWifiSsidLineView;
    private EditText mWifiPasswordEdit;
    private TextView mWifiTipText;
    private RelativeLayout mWatchLayout;

    private NetChangeBroadcast mNetChangeBroadcast;
    private RelativeLayout mDisconnectLayout;

    /**
     * Text form of mLocalIp from NetworkUtil.intToIp. It stays null until updateWifiInfo gets past
     * its connection checks, and connectDevice forwards it as it is.
     */
    private String sLocalIp;
    private int mLocalIp;

    /**
     * Starts true to match the PasswordTransformationMethod set in initViews; updatePasswordView
     * flips the flag and the masking together.
     */
    private boolean mIsHidden = true;
    private ImageView mPasswordEyeImage;
    private ImageView mWifiSSidImage;
    /**
     * Read from the "connect_mode" extra in initViews and only passed on to ActivityDeviceConnect.
     */
    private int mConnectMode = 0;

    /**
     * 判断是否包含中文
     */
    public static boolean isContainChina(String str) {
        // An empty string returns false before any pattern is compiled; otherwise any character in
        // the range U+4E00 to U+9FA5 makes find() succeed.
        if (str.isEmpty()) {
            return false;
        }
        // 构造正则表达式
        String regEx = "[\\u4e00-\\u9fa5]+";
        // 编译成正则表达式。
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(str);
        // 查找字符串中是否有匹配正则表达式的字符/字符串
        boolean rs = matcher.find();
        return rs;
    }


    /**
     * Returns true at the first char for which isEmojiCharacter is false. For example, "é" (0xE9)
     * passes, but any character above U+FFFF is stored as two surrogate chars in 0xD800–0xDFFF,
     * which fall outside the accepted ranges, so the string returns true; "" returns false.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是普通字符（非Emoji）
     *
     * @param codePoint 比较的单个字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Accepts NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD. Other control characters such
        // as 0x01, the surrogate range and 0xFFFE–0xFFFF yield false.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD));
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, including when the activity is recreated.
        requestLocationPermission();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_device_wifi_config);
        setTitleName(getString(R.string.device_add_wifi_configuration));
        mDisconnectLayout = (RelativeLayout) findViewById(R.id.device_wifi_disconnect_layout);
        mInputLayout = (RelativeLayout) findViewById(R.id.input_layout);
        mNextButton = (Button) findViewById(R.id.device_add_next_step);
        mWifiSsidText = (TextView) findViewById(R.id.device_wifi_ssid);
        mWifiSSidImage = (ImageView) findViewById(R.id.device_add_wifi_image);
        mWifiSsidLineView = findViewById(R.id.device_wifi_ssid_line);
        mWifiPasswordEdit = (EditText) findViewById(R.id.device_add_wifi_psw);
        mPasswordEyeImage = (ImageView) findViewById(R.id.device_add_password_image_eye);
        mWifiTipText = (TextView) findViewById(R.id.device_wifi_tip_text);
        mWatchLayout = (RelativeLayout) findViewById(R.id.device_wifi_watch_tutorial_layout);
        // The password starts masked, consistent with mIsHidden being true.
        mWifiPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the launching intent has no "connect_mode" extra.
            mConnectMode = intent.getIntExtra("connect_mode", 0);
        }
    }

    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            // -1 is PackageManager.PERMISSION_DENIED. Only fine location is tested, and the GPS
            // prompt is shown only when that permission is already held.
            if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) == -1) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE);
            } else if (!isLocationEnable()) {
                showEnableLocationDialog();
            }
        } else {
            // Below API 23, permissions are granted at install time, so only the GPS state is
            // checked.
            if (!isLocationEnable()) {
                showEnableLocationDialog();
            }
        }
    }


    @Override
    protected void setListeners() {
        super.setListeners();
        mWifiSsidText.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        mPasswordEyeImage.setOnClickListener(this);
        mWatchLayout.setOnClickListener(this);
        // Paired with unregisterNetworkReceiver in onDestroy.
        registerNetworkReceiver();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.device_wifi_ssid:
                // Opens the system Wi-Fi list; on return, onResume refreshes the shown SSID.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.device_add_next_step:
                // The label is the only state consulted. onNetChange and updateWifiInfo set it to
                // next_step for a usable Wi-Fi, and to other texts when Wi-Fi is off or the SSID
                // starts with "Conga".
                String tip = mNextButton.getText().toString();
                if (TextUtils.equals(getString(R.string.next_step), tip)) {
                    connectDevice();
                } else {
                    Intent manageWifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(manageWifiIntent);
                }
                break;
            case R.id.device_add_password_image_eye:
                updatePasswordView();
                break;
            case R.id.device_wifi_watch_tutorial_layout:
                startTutorialActivity("Mw7SLBlxBIc");
                break;
        }
    }

    private boolean isLocationEnable() {
        LocationManager mLo = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts, so a device with network-based location alone is treated
        // as disabled.
        return mLo.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void showEnableLocationDialog() {
        // The dialog cannot be dismissed by tapping outside; OK opens the location settings, and
        // Cancel finishes the activity.
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.prompt)).setMessage(getString(R.string.device_enabled_location))
                .setCancelable(false).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, REQUEST_CODE_LOCATION);
            }
        }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes each time the activity returns to the foreground, for example after the Wi-Fi
        // or location settings screen.
        updateWifiInfo();
    }

    @Override
    public void onNetChange(int netMobile) {
        LogUtils.i(TAG, "onNetChange netType : " + netMobile);
        // 2 表示当前为 WiFi 网络
        if (netMobile == 2) {
            mInputLayout.setVisibility(View.VISIBLE);
            mDisconnectLayout.setVisibility(View.GONE);
            mNextButton.setText(getString(R.string.next_step));
            updateWifiInfo();
        } else {
            // INVISIBLE, unlike GONE, keeps the input area's space in the layout.
            mInputLayout.setVisibility(View.INVISIBLE);
            mDisconnectLayout.setVisibility(View.VISIBLE);
            mWifiTipText.setVisibility(View.GONE);
            // With this label, the next button click opens Wi-Fi settings instead of calling
            // connectDevice.
            mNextButton.setText(getString(R.string.device_connect_wifi_settings));
        }
    }

    private void updateWifiInfo() {
        // Any exception, such as a null NetworkInfo, is logged, and the views keep whatever was
        // set before the failure.
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo =
                    connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // When Wi-Fi is not connected, the previous SSID, colours and password are left
            // untouched.
            if (!networkInfo.isConnected()) {
                return;
            }
            WifiManager wifiManager =
                    (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return;
            }
            NetworkUtil networkUtil = new NetworkUtil(getApplicationContext());
            // Raw integer address from WifiInfo; both forms are kept, and sLocalIp is the one sent
            // on.
            mLocalIp = wifiInfo.getIpAddress();
            sLocalIp = NetworkUtil.intToIp(mLocalIp);
            String config_ssid = networkUtil.getSSID();
            networkUtil.is5GHz();
            LogUtils.i(TAG, "config ssid = " + config_ssid + " sLocalIp = " + sLocalIp);
            // connectDevice later reads the SSID back from this TextView, so the shown text is
            // exactly what gets validated and sent.
            mWifiSsidText.setText(config_ssid);
            // An SSID starting with "Conga" is shown in error colours, and the button label
            // changes so that a click opens Wi-Fi settings rather than connecting.
            if (!TextUtils.isEmpty(config_ssid) && config_ssid.startsWith("Conga")) {
                mWifiSsidText.setTextColor(getResources().getColor(R.color.theme_error));
                mWifiSSidImage.setImageResource(R.drawable.ic_wifi_red);
                mWifiSsidLineView.setBackgroundColor(getResources().getColor(R.color.theme_error));
                mWifiTipText.setVisibility(View.GONE);
                mWifiTipText.setText(getString(R.string.device_wifi_error));
                mNextButton.setText(getString(R.string.device_choose_different_wifi));
            } else {
                mWifiSsidText.setTextColor(getResources().getColor(R.color.theme_black));
                mWifiSSidImage.setImageResource(R.drawable.ic_wifi_grey);
                mWifiSsidLineView.setBackgroundColor(getResources().getColor(R.color.theme_gray));
                mWifiTipText.setVisibility(View.GONE);
                mWifiTipText.setText(getString(R.string.device_wifi_tip_24));
                mNextButton.setText(getString(R.string.next_step));
            }
            String cache_ssid = SharedPreferenceCache.getFromCache(ActivityDeviceWifiConfig.this, "appConfigue", "ssid");
            String cache_password = SharedPreferenceCache.getFromCache(ActivityDeviceWifiConfig.this, "appConfigue", "password");
            // The password is refilled only for the same network. For example, with a cached
            // "Home" and a current "Office", the field is cleared. The cursor is placed after the
            // refilled text.
            if (cache_ssid != null && cache_ssid.equals(config_ssid)) {
                mWifiPasswordEdit.setText(cache_password);
                mWifiPasswordEdit.setSelection(cache_password.length());
            } else {
                mWifiPasswordEdit.setText("");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "updateWifiInfo : ", e);
        }
    }

    private void connectDevice() {
        // The SSID is taken as displayed, untrimmed, while the password is trimmed.
        String ssid = mWifiSsidText.getText().toString();
        String wifiPassword = mWifiPasswordEdit.getText().toString().trim();
        // Both limits count chars, not bytes. An empty SSID or one over 32 is rejected, and an
        // empty password is allowed. For example, a 33-char password shows the toast and stops
        // here.
        if (TextUtils.isEmpty(ssid) || ssid.length() > 32 || (!TextUtils.isEmpty(wifiPassword) && wifiPassword.length() > 32)) {
            RobotToast.getInstance().show(this, getString(R.string.device_not_support_characters_than_32));
            return;
        }
        // Runs only after the length check, with the same early return on failure.
        if (containsEmoji(ssid) || containsEmoji(wifiPassword)) {
            RobotToast.getInstance().show(this, getString(R.string.device_not_support_special_characters));
            return;
        }
        // Saved under "appConfigue" before launching, so that updateWifiInfo can refill the
        // password next time the same SSID is connected.
        SharedPreferenceCache.saveToCache(ActivityDeviceWifiConfig.this, "appConfigue", "ssid", ssid);
        SharedPreferenceCache.saveToCache(ActivityDeviceWifiConfig.this, "appConfigue", "password", wifiPassword);
        Intent intent = new Intent(this, ActivityDeviceConnect.class);
        intent.putExtra("ssid", ssid);
        intent.putExtra("password", wifiPassword);
        // May be null if updateWifiInfo never reached the IP lookup, for example when Wi-Fi was
        // not connected.
        intent.putExtra("sLocalIp", sLocalIp);
        intent.putExtra("connect_mode", mConnectMode);
        startActivity(intent);
    }

    private void updatePasswordView() {
        // Branches on the current state, then flips mIsHidden at the end so that the icon, the
        // masking and the flag stay in step.
        if (!mIsHidden) {
            mPasswordEyeImage.setImageResource(R.drawable.ic_eye_grey);
            mWifiPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            mPasswordEyeImage.setImageResource(R.drawable.ic_eyeno_grey);
            mWifiPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the password after the transformation is swapped.
        mWifiPasswordEdit.setSelection(mWifiPasswordEdit.getText().toString().length());
        mIsHidden = !mIsHidden;
    }

    private void registerNetworkReceiver() {
        // A single instance is reused so that unregisterNetworkReceiver removes the same object
        // that was registered.
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        mNetChangeBroadcast.setNetEventListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetChangeBroadcast, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        if (null != mNetChangeBroadcast) {
            // The listener is cleared first, so no late event can reach this activity while it is
            // being torn down.
            mNetChangeBroadcast.setNetEventListener(null);
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; this is caught and logged.
                unregisterReceiver(mNetChangeBroadcast);
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "unregisterReceiver Exception", e);
            }
        }
    }

    private void startPermissionsActivity() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Opens this app's details screen, where the user can grant location by hand.
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            // The literal 1 equals REQUEST_CODE, so on return onActivityResult reruns
            // requestLocationPermission. The prompts repeat until permission is granted or a
            // Cancel finishes the activity.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            LogUtils.e(TAG, "startPermissionsActivity Exception : " + e);
        }
    }

    private void showPermissionDialog() {
        // Reached only after fine location is denied. OK goes to the app settings and Cancel
        // finishes the activity.
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.prompt)).setMessage(getString(R.string.device_location_permission))
                .setCancelable(false).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPermissionsActivity();
            }
        }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtils.i(TAG, "onRequest -> requestCode : " + requestCode + ", permissions : " +
                Arrays.toString(permissions) + ", grantResults : " + Arrays.toString(grantResults));
        // Empty arrays, which a cancelled request can produce, and other request codes are
        // ignored.
        if (requestCode == REQUEST_CODE && permissions.length > 0 && grantResults.length > 0) {
            // Only the first entry is examined, which matches PERMISSIONS[0] being requested
            // first.
            if (TextUtils.equals(permissions[0], PERMISSIONS[0])) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    showPermissionDialog();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "onActivityResult -> requestCode : " + requestCode);
        // Covers the return from the app details screen; code 2 from the location settings falls
        // through.
        if (requestCode == 1) {
            requestLocationPermission();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base class teardown runs.
        unregisterNetworkReceiver();
        super.onDestroy();
    }
}
