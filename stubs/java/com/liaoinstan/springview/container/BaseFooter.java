/*
 * Stand-in for the SpringView pull-to-refresh library (com.liaoinstan.springview), which no
 * package registry serves. Own code, written from what this app calls.
 */
package com.liaoinstan.springview.container;

import android.view.View;

import com.liaoinstan.springview.widget.SpringView;

/**
 * Base of a footer shown below the content while it is pulled up. A subclass builds its view
 * in getView and may follow the pull through the other callbacks, which do nothing here.
 */
public abstract class BaseFooter implements SpringView.DragHander {

    /**
     * By default the footer's own height is the distance that starts a load.
     */
    @Override
    public int getDragLimitHeight(View rootView) {
        return rootView.getMeasuredHeight();
    }

    @Override
    public void onDropAnim(View rootView, int dy) {
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
    }

    @Override
    public void onStartAnim() {
    }

    @Override
    public void onFinishAnim() {
    }
}
