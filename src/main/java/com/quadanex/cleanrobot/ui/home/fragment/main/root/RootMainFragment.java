/*
 * Hosts the four main tab fragments in one container and picks which one is shown first.
 * newInstance stores the start position in the arguments, and onViewCreated reads it back and
 * passes it to load. load either creates all four tabs or, when the child fragment manager already
 * holds them, reuses those instances. mFragments keeps the tabs in the order given by FIRST to
 * FOUR, so index 0 is the control tab and 3 is the profile tab.
 */
package com.quadanex.cleanrobot.ui.home.fragment.main.root;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.callback.device.SendCallBack;
import com.quadanex.cleanrobot.ui.home.base.BaseMainFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.ControlTabFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.ProfileTabFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.RecordTabFragment;
import com.quadanex.cleanrobot.ui.home.fragment.main.ScheduleTabFragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * des:主页面管理fragment，负责控制、预约、记录、我的页面加载
 */

public class RootMainFragment extends BaseMainFragment implements SendCallBack {
    /**
     * Slots of mFragments; the position passed to newInstance indexes the same order, so 1 shows
     * the schedule tab on first load.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOUR = 3;
    /**
     * Filled only by load, so it is all null until onViewCreated has run.
     */
    public SupportFragment[] mFragments = new SupportFragment[4];

    private static final String TAG = "RootMainFragment";
    private static final int REQ_MSG = 10;


    /**
     * The position is read back in onViewCreated under the same key, and it only takes effect when
     * load creates new tabs.
     */
    public static RootMainFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("defaultPosition", position);
        RootMainFragment fragment = new RootMainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_main, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, or without the key, the first tab (0) is shown.
        int index = 0;
        if (getArguments() != null) {
            index = getArguments().getInt("defaultPosition", 0);
        }
        load(index);
    }

    private void load(int index) {
        try {
            // The child fragment manager can already hold the tabs, for example after state
            // restore, so they are looked up before any new ones are created.
            SupportFragment carolFragment = findChildFragment(ControlTabFragment.class);
            SupportFragment scheduleTabFragment = findChildFragment(ScheduleTabFragment.class);
            SupportFragment recordTabFragment = findChildFragment(RecordTabFragment.class);
            SupportFragment profileTabFragment = findChildFragment(ProfileTabFragment.class);

            // If even one tab is missing, all four are recreated and loaded together so the array
            // and the container stay in step; the tab at index is shown and the others are added
            // hidden.
            if (carolFragment == null || scheduleTabFragment == null || recordTabFragment == null || profileTabFragment == null) {
                mFragments[FIRST] = ControlTabFragment.newInstance();
                mFragments[SECOND] = ScheduleTabFragment.newInstance();
                mFragments[THIRD] = RecordTabFragment.newInstance();
                mFragments[FOUR] = ProfileTabFragment.newInstance();

                loadMultipleRootFragment(R.id.fl_tab_container, index, mFragments[FIRST], mFragments[SECOND], mFragments[THIRD], mFragments[FOUR]);
            } else {
                // Reused tabs keep whatever visibility they already had, and index is ignored on
                // this path.
                mFragments[FIRST] = carolFragment;
                mFragments[SECOND] = findChildFragment(ScheduleTabFragment.class);
                mFragments[THIRD] = findChildFragment(RecordTabFragment.class);
                mFragments[FOUR] = findChildFragment(ProfileTabFragment.class);
            }
        } catch (Exception e) {
            // Any exception here is logged and swallowed, so the fragment still returns its
            // inflated layout.
            Log.e(TAG, "handleUserGetBindList  Exception: " + e.getMessage());
        }
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
