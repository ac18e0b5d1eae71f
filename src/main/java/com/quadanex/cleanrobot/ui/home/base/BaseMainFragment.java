package com.quadanex.cleanrobot.ui.home.base;

import com.quadanex.cleanrobot.ui.base.BaseFragment;

/**
 * Base of the home screen's root pages: the tab container, the four tabs and the container of
 * the pages opened over them. A root page cannot be popped, so back goes on to the activity.
 */
public abstract class BaseMainFragment extends BaseFragment {

    /**
     * Returning false leaves the back press unhandled, so it goes on to the activity instead of
     * popping this root page.
     */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }
}
