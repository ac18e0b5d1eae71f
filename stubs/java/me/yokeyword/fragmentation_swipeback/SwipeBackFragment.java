/*
 * Stand-in for the Fragmentation swipe-back add-on (me.yokeyword.fragmentation_swipeback), which
 * no package registry serves. Own code, written from what this app calls.
 */
package me.yokeyword.fragmentation_swipeback;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * A SupportFragment that could be swiped back. The app only sets the parallax offset, the fraction
 * of the page width by which the page below would trail the finger (through
 * ui.home.base.BaseBackFragment, which nothing extends); no swipe gesture is attached, so the
 * offset is taken and not kept.
 */
public class SwipeBackFragment extends SupportFragment {

    /**
     * The library passes this offset on to its swipe-back layout.
     */
    public void setParallaxOffset(float offset) {
    }
}
