/*
 * Stand-in for AutoLayout's com.zhy.autolayout.AutoRelativeLayout, which no package registry
 * serves. Own code, written from what this app calls (the three constructors).
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout. AutoLayout scales the sizes of a layout's children from a design screen size
 * declared in the manifest; this app declares none, so the children keep the sizes their layout
 * gives them.
 */
public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
