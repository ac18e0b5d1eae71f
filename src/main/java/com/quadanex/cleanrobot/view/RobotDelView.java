package com.quadanex.cleanrobot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * List row that slides left to show a delete button. The first child is the row content, as wide
 * as this view; the second child is the delete button, laid out just past the right edge. Only
 * one row is open at a time (SwipeLayoutManager): touching another row while one is open closes
 * the open one and the touch does nothing else.
 */
public class RobotDelView extends FrameLayout {
    private View mContentView;
    private View mDeleteView;
    /**
     * Left edge of the content: 0 when closed, minus the delete width when open.
     */
    private int mOffset;
    private boolean mIsOpen;
    private ViewDragHelper mDragHelper;
    private int mMinFlingVelocity;
    private OnSwipeStateChangeListener mListener;

    public RobotDelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setOnSwipeStateChangeListener(OnSwipeStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentView = getChildAt(0);
        // getChildAt gives null when a child is missing, and layoutChildren then does nothing.
        mDeleteView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The children are placed from mOffset rather than by FrameLayout, so a new layout pass
        // keeps the row as far open as it was.
        layoutChildren();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A row that leaves the list can no longer be slid shut, and while the manager holds it
        // no other row could be swiped; so it shuts at once.
        mDragHelper.abort();
        mOffset = 0;
        layoutChildren();
        updateState();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        SwipeLayoutManager manager = SwipeLayoutManager.getInstance();
        if (!manager.isShouldSwipe(this)) {
            // Another row is open: close it and keep this touch from the row's children.
            manager.closeCurrentLayout();
            // Taking the touch sends the rest of the gesture to onTouchEvent, which swallows it.
            return true;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!SwipeLayoutManager.getInstance().isShouldSwipe(this)) {
            return true;
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Moves the slide started by open or close one frame on; each step reaches
        // onViewPositionChanged.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Slides the row shut.
     */
    void close() {
        if (mDragHelper.smoothSlideViewTo(mContentView, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void open() {
        if (mDragHelper.smoothSlideViewTo(mContentView, -mDeleteView.getWidth(), 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void layoutChildren() {
        if (mContentView == null || mDeleteView == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        mContentView.layout(mOffset, 0, mOffset + width, height);
        // The delete button sits right after the content, so both shift together as mOffset
        // changes.
        mDeleteView.layout(mOffset + width, 0, mOffset + width + mDeleteView.getMeasuredWidth(), height);
    }

    /**
     * Tells the manager and the listener when the row has come fully open or fully shut.
     */
    private void updateState() {
        if (mDeleteView == null) {
            return;
        }
        SwipeLayoutManager manager = SwipeLayoutManager.getInstance();
        if (mOffset == 0 && mIsOpen) {
            mIsOpen = false;
            // The manager is cleared only while it still lets this row swipe.
            if (manager.isShouldSwipe(this)) {
                manager.clearCurrentLayout();
            }
            if (mListener != null) {
                mListener.onClose(getTag());
            }
        } else if (mOffset == -mDeleteView.getWidth() && !mIsOpen && mOffset != 0) {
            mIsOpen = true;
            manager.setCurrentLayout(this);
            if (mListener != null) {
                mListener.onOpen(getTag());
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Either child can be dragged; both move the whole row.
            return child == mContentView || child == mDeleteView;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return mDeleteView.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            int deleteWidth = mDeleteView.getWidth();
            if (child == mDeleteView) {
                // The delete button's left edge stays between width minus its width (open) and the
                // width (closed): in a 1000 px row with a 200 px button, 800 to 1000.
                return Math.max(getWidth() - deleteWidth, Math.min(getWidth(), left));
            }
            // The content's left edge stays between minus the button width and 0: with a 200 px
            // button, -200 to 0.
            return Math.max(-deleteWidth, Math.min(0, left));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // The row never moves up or down.
            return 0;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_DRAGGING && getParent() != null) {
                // The list must not take over a sideways swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // A drag on the delete button becomes a content offset: its left edge at 900 in a 1000
            // px row gives mOffset -100.
            mOffset = changedView == mContentView ? left : left - getWidth();
            // Both children are laid out again so the one not dragged follows.
            layoutChildren();
            updateState();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // A fling faster than the system minimum decides by its direction. A slower release
            // opens only when more than half the button shows: with a 200 px button, an offset
            // below -100.
            if (xvel < -mMinFlingVelocity) {
                open();
            } else if (xvel > mMinFlingVelocity) {
                close();
            } else if (mOffset < -mDeleteView.getWidth() / 2) {
                open();
            } else {
                close();
            }
        }
    }

    public interface OnSwipeStateChangeListener {
        void onOpen(Object obj);

        void onClose(Object obj);
    }
}
