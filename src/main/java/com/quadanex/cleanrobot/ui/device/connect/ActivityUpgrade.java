/*
 * Shows firmware upgrade progress taken once from the launch intent's extras. With processType 1,
 * it shows a download percentage, clamped to 0–100, and the package version. With processType 2,
 * it shows the installing text with a full progress bar. Pressing back runs the default handling
 * and then brings up the home screen.
 */
package com.quadanex.cleanrobot.ui.device.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrorix.v2.utils.LogUtils;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.base.MBaseActivity;

public class ActivityUpgrade extends MBaseActivity {
    private static final String TAG = ActivityUpgrade.class.getSimpleName();
    /**
     * Values of the "processType" extra; TYPE_DOWNLOAD is also the default when the extra is
     * absent.
     */
    private static final int TYPE_DOWNLOAD = 1;
    private static final int TYPE_INSTALL = 2;

    private TextView mTitleText;
    private TextView mStatusText;
    private TextView mVersionText;
    private ProgressBar mDownloadingProgressBar;
    private boolean mIsInstall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_upgrade);
        mTitleText = (TextView) findViewById(R.id.title_name);
        mStatusText = (TextView) findViewById(R.id.device_status_text);
        mVersionText = (TextView) findViewById(R.id.device_version_text);
        mDownloadingProgressBar = (ProgressBar) findViewById(R.id.device_downloading_progress_bar);
        mTitleText.setText(getString(R.string.setting_firmware_upgrade));
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        try {
            int percent = intent.getIntExtra("percent", 0);
            // A missing extra is treated as a download at percent 0.
            int processType = intent.getIntExtra("processType", TYPE_DOWNLOAD);
            String otaPackageVersion = intent.getStringExtra("otaPackageVersion");
            if (processType == TYPE_DOWNLOAD) {
                // Clamps the percentage to 0–100. For example, 130 is shown as 100 and -5 as 0.
                if (percent < 0) {
                    percent = 0;
                }
                if (percent > 100) {
                    percent = 100;
                }
                updateProgress(percent, otaPackageVersion);
            } else if (processType == TYPE_INSTALL) {
                updateInstallView();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getIntent Exception", e);
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void updateProgress(int percent, String version) {
        // runOnUiThread runs the block at once when called on the UI thread, as it is from
        // initViews.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusText.setText(getText(R.string.device_downloading));
                mDownloadingProgressBar.setProgress(percent);
                mVersionText.setText(version);
            }
        });
    }

    private void updateInstallView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once the installing state is shown, later calls return without touching the
                // views.
                if (mIsInstall) {
                    return;
                }
                mIsInstall = true;
                mStatusText.setText(getText(R.string.device_installing));
                mDownloadingProgressBar.setProgress(100);
            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
        // After the default back handling, launches the home screen with ACTION_MAIN and
        // CATEGORY_HOME.
        try {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        } catch (Exception e) {
            LogUtils.e(TAG, "onBackPressed Exception", e);
        }
    }
}
