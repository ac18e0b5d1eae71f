/*
 * Each addItem call gives a tab the next index and a click handler that goes through selectTab,
 * the only place the selection changes. mCurrentPosition holds the selected index, starting at 0,
 * and the listener hears of every change and every repeat tap.
 */
package com.quadanex.cleanrobot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of tabs at the bottom of the home screen. Tabs take positions in the order they are added,
 * share the width equally, and the first tab added starts selected.
 */
public class BottomBar extends LinearLayout {
    private List<BottomBarTab> mTabs = new ArrayList<>();
    private OnTabSelectedListener mListener;
    private int mCurrentPosition = 0;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final BottomBarTab tab) {
        // The index is the number of tabs already added, so tabs get 0, 1, 2 in order.
        tab.setTabPosition(mTabs.size());
        tab.setOnClickListener(v -> selectTab(tab.getTabPosition()));
        // Zero width with weight 1 splits the bar equally among the tabs.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        addView(tab, params);
        mTabs.add(tab);
        tab.setSelected(tab.getTabPosition() == mCurrentPosition);
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        mListener = onTabSelectedListener;
    }

    private void selectTab(int position) {
        // Tapping the selected tab changes nothing and only reports a reselect.
        if (position == mCurrentPosition) {
            if (mListener != null) {
                mListener.onTabReselected(position);
            }
            return;
        }
        int prePosition = mCurrentPosition;
        mCurrentPosition = position;
        mTabs.get(prePosition).setSelected(false);
        mTabs.get(position).setSelected(true);
        if (mListener != null) {
            // Going from tab 0 to tab 2, for example, calls onTabSelected(2, 0) and then
            // onTabUnselected(0).
            mListener.onTabSelected(position, prePosition);
            mListener.onTabUnselected(prePosition);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
