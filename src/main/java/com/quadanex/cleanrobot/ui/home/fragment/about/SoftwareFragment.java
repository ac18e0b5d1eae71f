/*
 * Shows an about-software screen: it inflates the layout, fills in the title and the installed
 * app's version name, and wires the back, protocol and website rows to one click handler. Back
 * pops this fragment, the protocol row opens ActivityProtocol, and the website row hands the URL
 * string from resources to another app through a view intent.
 */
package com.quadanex.cleanrobot.ui.home.fragment.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.base.BaseFragment;
import com.quadanex.cleanrobot.ui.home.ActivityProtocol;

public class SoftwareFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "SoftwareFragment";
    private ImageView mBackImage;
    private TextView mTitleText;
    private TextView mVersion;

    private RelativeLayout mProtocolLayout;
    private RelativeLayout mWebstiteLayout;

    /**
     * Attaches an empty arguments Bundle; nothing here reads it.
     */
    public static SoftwareFragment newInstance() {
        Bundle args = new Bundle();
        SoftwareFragment fragment = new SoftwareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the superclass is ignored in favour of this inflation; attachToRoot
        // is false because the fragment system adds the returned view to the container itself.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_software, container, false);
        initView(view);
        setListeners();
        return view;
    }

    private void initView(View view) {
        mBackImage = (ImageView) view.findViewById(R.id.title_back);
        mTitleText = (TextView) view.findViewById(R.id.title_name);

        mProtocolLayout = (RelativeLayout) view.findViewById(R.id.software_rl_protocol);
        mWebstiteLayout = (RelativeLayout) view.findViewById(R.id.software_rl_webstite);

        mVersion = (TextView) view.findViewById(R.id.support_version);

        mTitleText.setText(mContext.getString(R.string.profile_about_software));
        mVersion.setText(getVersionName(mContext));
    }

    private void setListeners() {
        mBackImage.setOnClickListener(this);

        mProtocolLayout.setOnClickListener(this);
        mWebstiteLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three views, told apart by view ID; any other ID does nothing.
        switch (v.getId()) {
            case R.id.title_back:
                pop();
                break;

            case R.id.software_rl_protocol:
                startActivity(new Intent(mBaseActivity, ActivityProtocol.class));
                break;
            case R.id.software_rl_webstite:
                loginWebStite();
                break;
        }
    }

    /**
     * 跳转到软件官网页面
     */
    private void loginWebStite() {
        Intent intent = new Intent();
        // Same string as Intent.ACTION_VIEW; with the parsed URI, the system chooses an app able
        // to show it, such as a browser.
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(mContext.getString(R.string.setting_website)));
        startActivity(intent);
    }

    /**
     * 得到版本号.
     *
     * @param mContext
     * @return the version name
     */
    public String getVersionName(Context mContext) {
        // 获取packagemanager的实例
        PackageManager packageManager = mContext.getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo;
        String version = "";
        try {
            // Flag 0 asks for no optional package details; versionName is read from this app's own
            // manifest.
            packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
