/*
 * Hosts the home screen: one container holds the main tab fragment, a second holds secondary
 * pages, and a four-tab bottom bar switches the main fragment's child pages. Selecting a tab shows
 * the new page and hides the previous one. It then posts a task that pops every page pushed above
 * the two root fragments, and if any were popped it calls onSupportVisible on the chosen tab's
 * page. When a permission request with code 12 or 15 returns a denial and its first permission is
 * the SDK-dependent location permission, the app's system settings page opens.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.dorrorix.v2.utils.LogUtils;
import com.quadanex.bcommon.log.LogUtilHandler;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.config.app.AppConfig;
import com.quadanex.cleanrobot.ui.base.MBaseActivity;
import com.quadanex.cleanrobot.ui.home.fragment.main.root.RootMainFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.root.RootSecondaryFragment;
import com.quadanex.cleanrobot.ui.home.fragment.user.UserInfoFragment;
import com.quadanex.cleanrobot.view.BottomBar;
import com.quadanex.cleanrobot.view.BottomBarTab;

import io.reactivex.annotations.Nullable;

import java.util.Arrays;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class ActivityMainHome extends MBaseActivity {

    @Override
    protected void initViews() {
        // The layout must be set first; every findViewById below depends on it.
        setContentView(R.layout.activity_home_main_content);

        // These two containers are the hosts whose ids are passed to loadRootFragment below.
        parentView = findViewById(R.id.fl_container);
        childView = findViewById(R.id.fl_container_child);

        // findFragment returns fragments the manager already holds, such as those restored after
        // the activity is recreated; new ones are created and loaded only when these lookups
        // return null, so restored roots are not loaded a second time.
        rootMainFragment = findFragment(RootMainFragment.class);
        secondaryFragment = findFragment(RootSecondaryFragment.class);

        // The secondary root goes into the child container and is loaded before the main root.
        if (null == secondaryFragment) {
            secondaryFragment = RootSecondaryFragment.newInstance();
            loadRootFragment(R.id.fl_container_child, secondaryFragment);
            showFragmentParentView(true);
        }

        if (null == rootMainFragment) {
            // Starting at position 0 matches the first tab below, the only one given the blue
            // icon.
            rootMainFragment = RootMainFragment.newInstance(0);
            loadRootFragment(R.id.fl_container, rootMainFragment);
            showFragmentParentView(true);
        }

        BottomBar bottomBar = (BottomBar)findViewById(R.id.bottomBar);
        // The order of addItem calls fixes the positions 0 to 3 that onTabSelected receives, and
        // those positions index rootMainFragment.mFragments, so the two orders must stay in step.
        bottomBar.addItem(new BottomBarTab(this, R.drawable.ic_control_blue, getString(R.string.main_control)))
                .addItem(new BottomBarTab(this, R.drawable.ic_schedule_grey, getString(R.string.main_schedule)))
                .addItem(new BottomBarTab(this, R.drawable.ic_activity_grey, getString(R.string.main_activity)))
                .addItem(new BottomBarTab(this, R.drawable.ic_profile_grey, getString(R.string.main_profile)));

        bottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                try {
                    // The new page is shown and the previous page hidden; any exception thrown
                    // here replaces the main root with a fresh instance that starts at the
                    // selected position.
                    rootMainFragment.showHideFragment(rootMainFragment.mFragments[position],
                            rootMainFragment.mFragments[prePosition]);
                } catch (Exception e) {
                    rootMainFragment = RootMainFragment.newInstance(position);
                    loadRootFragment(R.id.fl_container, rootMainFragment);
                }

                // Closing pushed pages is deferred through secondaryFragment.post rather than run
                // inline after the show and hide above.
                secondaryFragment.post(() -> {
                    FragmentManager fragmentManager = secondaryFragment.getFragmentManager();
                    // A null manager, such as when the fragment is not attached, means nothing is
                    // popped and onSupportVisible is not called.
                    if (null == fragmentManager) {
                        return;
                    }

                    boolean popped = false;
                    // Glide's request-manager fragments, fragments that are not SupportFragment
                    // and the two roots are skipped; every other fragment counts as a pushed page
                    // and is popped.
                    for (Fragment it : fragmentManager.getFragments()) {
                        if (it instanceof SupportRequestManagerFragment) {
                            continue;
                        }
                        if (!(it instanceof SupportFragment)){
                            continue;
                        }

                        if (it instanceof RootMainFragment
                                || it instanceof RootSecondaryFragment) {
                            continue;
                        }

                        SupportFragment fragment = (SupportFragment) it;
                        fragment.pop();
                        popped = true;
                    }
                    // The closed pages handed the socket to the pages under them; the chosen tab
                    // takes it back, once.
                    if (popped) {
                        // This runs only when at least one page was popped; selecting a tab with
                        // nothing pushed does not trigger a second visibility callback.
                        rootMainFragment.mFragments[position].onSupportVisible();
                    }
                });

                // The parent view is shown after every selection, whichever branch above ran.
                showFragmentParentView(true);
            }

            @Override
            public void onTabUnselected(int position) {
                // No-op
            }

            @Override
            public void onTabReselected(int position) {
                // No-op
            }
        });

        // Starts running-log upload to the configured server URL, passing a fixed code and the
        // cached user name.
        LogUtilHandler.getInstance().startUploadRunningLog(AppConfig.HTTP_SERVER_URL, "1003", AppCache.userName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // This only delegates; no request code is handled here, including the 12 used for the
        // settings page.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Supplies the enter, exit, pop-enter and pop-exit animations in that order for fragment
        // transitions.
        return new FragmentAnimator(
                R.anim.h_fragment_enter,
                R.anim.h_fragment_exit,
                R.anim.h_fragment_pop_enter,
                R.anim.h_fragment_pop_exit);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Logs the request code and both arrays before any checks, so empty results are logged
        // too.
        LogUtils.i("TAG", "onRequest -> requestCode : " + requestCode +
                ", permissions : " + Arrays.toString(permissions) +
                ", grantResults : " + Arrays.toString(grantResults));

        // An interrupted request delivers empty arrays
        if (permissions.length == 0) {
            return;
        }

        // The location permission to match comes from index 0 of UserInfoFragment.PERMISSIONS, or
        // of PERMISSIONS_14 on SDK 33 and above; only permissions[0] is compared against it.
        String permissionLocation = UserInfoFragment.PERMISSIONS[0];
        if (Build.VERSION.SDK_INT >= 33) {
            permissionLocation = UserInfoFragment.PERMISSIONS_14[0];
        }

        // For example, code 12 with results [GRANTED, DENIED] reaches DENIED at the second entry,
        // opens settings, and break keeps it to a single launch.
        if (12 == requestCode && TextUtils.equals(permissions[0], permissionLocation)) {
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    startPermissionsActivity();
                    break;
                }
            }
        }

        // Code 15 follows the same rule as code 12.
        if (15 == requestCode && TextUtils.equals(permissions[0], permissionLocation)) {
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    startPermissionsActivity();
                    break;
                }
            }
        }
    }

    // 跳转到权限设置界面
    private void startPermissionsActivity() {
        try {
            // Opens the system app-details settings screen for this package; any exception is
            // logged and not rethrown.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent, 12);
        } catch (Exception e) {
            LogUtils.e("TAG", "startPermissionsActivity Exception : " + e);
        }
    }
}
