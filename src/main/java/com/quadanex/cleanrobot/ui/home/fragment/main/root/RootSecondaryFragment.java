/*
 * Base for secondary pages that navigate onward. Its start and startForResult overloads take the
 * hosting MBaseActivity and call its showFragmentParentView with false before pushing the target
 * fragment through the inherited navigation methods. It adds no layout of its own, since
 * onCreateView returns whatever the base class builds.
 */
package com.quadanex.cleanrobot.ui.home.fragment.main.root;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadanex.cleanrobot.callback.device.SendCallBack;
import com.quadanex.cleanrobot.ui.base.MBaseActivity;
import com.quadanex.cleanrobot.ui.home.base.BaseMainFragment;

import me.yokeyword.fragmentation.ISupportFragment;

public class RootSecondaryFragment extends BaseMainFragment implements SendCallBack {

    public static RootSecondaryFragment newInstance() {
        Bundle args = new Bundle();
        RootSecondaryFragment fragment = new RootSecondaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The activity is called first and the fragment is pushed afterwards; context must not be
     * null, because it is used before navigation.
     */
    public void start(ISupportFragment toFragment, MBaseActivity context) {
        context.showFragmentParentView(false);
        start(toFragment);
    }

    /**
     * Works like start, but the result comes back through onFragmentResult under requestCode.
     */
    public void startForResult(ISupportFragment toFragment, int requestCode, MBaseActivity context) {
        context.showFragmentParentView(false);
        startForResult(toFragment, requestCode);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

}
