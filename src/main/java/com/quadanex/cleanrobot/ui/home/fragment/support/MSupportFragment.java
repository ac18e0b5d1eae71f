/*
 * Shows the technical-support screen: a back button, a phone text that opens the dialer, and an
 * email text and a send-email view that both open a web page. onCreateView inflates the layout,
 * binds the views, sets the title and points every click at onClick. On API 23 and above, a phone
 * tap first goes through the CALL_PHONE permission check in getCallPermission. On older versions
 * it dials directly.
 */
package com.quadanex.cleanrobot.ui.home.fragment.support;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.trip.RobotToast;
import com.quadanex.cleanrobot.ui.base.BaseFragment;

public class MSupportFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MSupportFragment";
    private ImageView mBackImage;
    private TextView mTitleText;
    private TextView mSupportPhone;
    private TextView mSupportEmail;
    private View mSendEmailView;

    /**
     * Request code sent with the CALL_PHONE permission request so its result can be told apart
     * from other requests.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    public static MSupportFragment newInstance() {

        Bundle args = new Bundle();

        MSupportFragment fragment = new MSupportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_support, container, false);
        initView(rootView);
        setListeners();
        return rootView;
    }

    private void initView(View rootView) {
        mBackImage = rootView.findViewById(R.id.title_back);
        mTitleText = rootView.findViewById(R.id.title_name);
        mSupportPhone = rootView.findViewById(R.id.support_tv_phone);
        mSupportEmail = (TextView) rootView.findViewById(R.id.support_tv_email);
        mSendEmailView = rootView.findViewById(R.id.profile_help_send_email);

        mTitleText.setText(mContext.getString(R.string.profile_technical_support));

    }

    private void setListeners() {
        mBackImage.setOnClickListener(this);
        mSupportPhone.setOnClickListener(this);
        mSupportEmail.setOnClickListener(this);
        mSendEmailView.setOnClickListener(this);
    }


    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.title_back:
                pop();
                break;
            case R.id.support_tv_phone:
                // Runtime permissions start at API 23, and earlier versions grant them at install
                // time, so those skip the check.
                if (Build.VERSION.SDK_INT < 23) {
                    takeMobile();
                } else {
                    getCallPermission();
                }

                break;

            case R.id.support_tv_email:
            case R.id.profile_help_send_email:
                sendMail();

                break;
        }
    }

    private void takeMobile() {
        try {
            // ACTION_DIAL opens the dialer with the number filled in, from a string resource with
            // the "tel:" scheme added, rather than placing the call.
            String phoneNumber = mContext.getString(R.string.setting_phone_number);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            String data = "tel:" + phoneNumber;
            intent.setData(Uri.parse(data));
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    private void sendMail() {
        try {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // ACTION_VIEW with a web URI opens a browser page; no email intent is built here,
            // despite the method name.
            intent.setData(Uri.parse("https://www.support.example/p/contact/"));

            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    private void getCallPermission() {
        try {
            // If the permission is already granted, the dialer opens at once.
            if (ContextCompat.checkSelfPermission(mBaseActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // A true rationale means the user denied the permission before, so instead of
                // asking again the method shows a toast and opens this app's system details
                // settings page.
                if (ActivityCompat.shouldShowRequestPermissionRationale(mBaseActivity, Manifest.permission.CALL_PHONE)) {
                    RobotToast.getInstance().show(mBaseActivity, mContext.getString(R.string.setting_please_authorize));
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", mBaseActivity.getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    // Asks the system for the permission through the activity, so the outcome is
                    // delivered to the activity along with the request code.
                    ActivityCompat.requestPermissions(mBaseActivity, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                }
            } else {
                takeMobile();
            }
        } catch (Exception e) {

        }

    }
}
