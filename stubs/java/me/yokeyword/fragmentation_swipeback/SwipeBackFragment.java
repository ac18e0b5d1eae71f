/*
 * Stand-in for the Fragmentation swipe-back add-on (me.yokeyword.fragmentation_swipeback), which
 * no package registry serves. Own code, written from what this app calls.
 */
package me.yokeyword.fragmentation_swipeback;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * A SupportFragment that keeps the parallax offset for swiping the page back: the fraction of the
 * page width by which the page below would trail the finger. The app only sets the offset (through
 * ui.home.base.BaseBackFragment, which nothing extends); no swipe gesture is attached.
 */
public class SwipeBackFragment extends SupportFragment {
    private float mParallaxOffset;

    public void setParallaxOffset(float offset) {
        mParallaxOffset = offset;
    }
}
