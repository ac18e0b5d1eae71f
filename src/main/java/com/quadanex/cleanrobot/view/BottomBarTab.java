/*
 * The constructor builds the tab in code, a vertical column of an ImageView and a TextView sized
 * in dp and sp, and starts it unselected. Every setSelected call, including the ones BottomBar
 * makes, goes through showSelected, which tints both views with one of two colours.
 */
package com.quadanex.cleanrobot.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

/**
 * One tab of the BottomBar: an icon over its title. The tab shows its selected state itself by
 * tinting icon and title, so the icon given may be of any colour.
 */
public class BottomBarTab extends LinearLayout {
    private static final int COLOR_SELECTED = 0xFF3EB1C8;
    private static final int COLOR_UNSELECTED = 0xFF8E8E93;
    private static final int ICON_SIZE_DP = 24;
    private static final int PADDING_DP = 6;
    private static final int TEXT_SIZE_SP = 11;

    private ImageView mIcon;
    private TextView mTitle;
    /**
     * Index in the BottomBar, given when the tab is added.
     */
    private int mTabPosition = -1;

    public BottomBarTab(Context context, @DrawableRes int icon, String title) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Padding is added only above and below; the width comes from the BottomBar.
        int padding = dp(PADDING_DP);
        setPadding(0, padding, 0, padding);

        mIcon = new ImageView(context);
        mIcon.setImageResource(icon);
        int iconSize = dp(ICON_SIZE_DP);
        addView(mIcon, new LayoutParams(iconSize, iconSize));

        mTitle = new TextView(context);
        mTitle.setText(title);
        // Given in sp, so the title follows the user's font scale.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        mTitle.setGravity(Gravity.CENTER);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        showSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        // The view's own selected state is set first, then the tint is brought in line with it.
        super.setSelected(selected);
        showSelected(selected);
    }

    void setTabPosition(int position) {
        mTabPosition = position;
    }

    int getTabPosition() {
        return mTabPosition;
    }

    private void showSelected(boolean selected) {
        int color = selected ? COLOR_SELECTED : COLOR_UNSELECTED;
        // ImageView's setColorFilter with a colour uses SRC_ATOP, so every non-transparent pixel
        // of the icon takes the colour.
        mIcon.setColorFilter(color);
        mTitle.setTextColor(color);
    }

    private int dp(int value) {
        // applyDimension multiplies by the screen density and the cast drops the fraction: at
        // density 2.75, 24 dp is 66 px and 6 dp is 16.5, so 16 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
