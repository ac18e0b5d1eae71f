/*
 * Base class for swipe-back fragments: once the host activity exists, it sets the parallax offset
 * the swipe-back library applies to the screen shown underneath during a swipe.
 */
package com.quadanex.cleanrobot.ui.home.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

public class BaseBackFragment extends SwipeBackFragment {
    private static final String TAG = "Fragmentation";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setParallaxOffset(0.5f);
    }
}
