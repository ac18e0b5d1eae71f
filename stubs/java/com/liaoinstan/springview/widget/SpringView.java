/*
 * Stand-in for the SpringView pull-to-refresh library (com.liaoinstan.springview.widget), which
 * no package registry serves. Own code, written from what this app calls.
 */
package com.liaoinstan.springview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container around one content view (its child in the layout).
 * <ul>
 * <li>Pulling the content down while it is at its top shows the header; letting go past the
 * header's limit height keeps the header open and calls {@link OnFreshListener#onRefresh()}.
 * Pulling up at the bottom does the same with the footer and {@link OnFreshListener#onLoadmore()}.
 * Without a footer, pulling up does nothing.</li>
 * <li>{@link #callFresh()} opens the header and calls onRefresh at once; {@link #callFreshDelay()}
 * does so after a short delay.</li>
 * <li>{@link #onFinishFreshAndLoad()} closes the header or footer again.</li>
 * <li>{@link Type#FOLLOW}: the header moves down with the content; {@link Type#OVERLAP}: the
 * header stays in place under the content, which slides off it.</li>
 * </ul>
 */
public class SpringView extends FrameLayout {

    public enum Type {OVERLAP, FOLLOW}

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /**
     * A header or footer: its view and the callbacks that follow a pull, which do nothing unless
     * the header or footer follows the pull.
     */
    public interface DragHander {
        /**
         * Builds the view shown above (header) or below (footer) the content.
         */
        View getView(LayoutInflater inflater, ViewGroup viewGroup);

        /**
         * Pull distance in px past which letting go starts the refresh or load; the view is held
         * open at this distance while it runs. By default the view's own height.
         */
        default int getDragLimitHeight(View rootView) {
            return rootView.getMeasuredHeight();
        }

        /**
         * The pull distance changed to {@code dy} px.
         */
        default void onDropAnim(View rootView, int dy) {
        }

        /**
         * The pull crossed the limit, with the finger moving up (true) or down (false): a header
         * goes past it moving down, a footer moving up.
         */
        default void onLimitDes(View rootView, boolean upORdown) {
        }

        /**
         * The refresh or load started.
         */
        default void onStartAnim() {
        }

        /**
         * The view closed again.
         */
        default void onFinishAnim() {
        }
    }

    private static final long DELAY_MS = 200;
    private static final long SETTLE_MS = 250;
    /** The content moves by this share of the finger's travel. */
    private static final float DRAG_RATE = 0.5f;

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private Type type = Type.FOLLOW;
    private OnFreshListener listener;
    private DragHander header;
    private DragHander footer;
    private View headerView;
    private View footerView;
    private View contentView;

    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean pastLimit;
    private int state = IDLE;
    /** Current pull in px: > 0 shows the header, < 0 the footer. */
    private int offset;
    private ValueAnimator settle;

    private final Runnable freshRunnable = this::callFresh;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    public void setType(Type type) {
        this.type = type;
        if (type == Type.OVERLAP && contentView != null) {
            contentView.bringToFront();
        }
        applyOffset();
        requestLayout();
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(DragHander header) {
        if (headerView != null) {
            removeView(headerView);
        }
        this.header = header;
        headerView = addHandlerView(header);
    }

    public void setFooter(DragHander footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        this.footer = footer;
        footerView = addHandlerView(footer);
    }

    /**
     * Opens the header and calls onRefresh now.
     */
    public void callFresh() {
        removeCallbacks(freshRunnable);
        state = REFRESHING;
        if (header != null) {
            animateTo(header.getDragLimitHeight(headerView), null);
            header.onStartAnim();
        }
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * As callFresh, after a short delay.
     */
    public void callFreshDelay() {
        removeCallbacks(freshRunnable);
        postDelayed(freshRunnable, DELAY_MS);
    }

    /**
     * Closes the header or footer.
     */
    public void onFinishFreshAndLoad() {
        // Callers end a refresh from the socket's thread too; the view settles on its own thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(this::onFinishFreshAndLoad);
            return;
        }
        if (state == IDLE && offset == 0) {
            return;
        }
        final DragHander closing = offset < 0 || state == LOADING ? footer : header;
        animateTo(0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = IDLE;
                if (closing != null) {
                    closing.onFinishAnim();
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if (headerView != null) {
            int h = headerView.getMeasuredHeight();
            int y = type == Type.FOLLOW ? -h : 0;
            headerView.layout(0, y, width, y + h);
        }
        if (footerView != null) {
            int h = footerView.getMeasuredHeight();
            int y = type == Type.FOLLOW ? height : height - h;
            footerView.layout(0, y, width, y + h);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE && contentView != null) {
                    float dy = ev.getY() - downY;
                    if ((dy > touchSlop && header != null && !contentView.canScrollVertically(-1))
                            || (dy < -touchSlop && footer != null && !contentView.canScrollVertically(1))) {
                        startDrag(ev.getY());
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return state == IDLE;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (state != IDLE || Math.abs(ev.getY() - downY) <= touchSlop) {
                        return true;
                    }
                    startDrag(ev.getY());
                }
                drag(ev.getY() - lastY);
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private View addHandlerView(DragHander handler) {
        if (handler == null) {
            return null;
        }
        View view = handler.getView(LayoutInflater.from(getContext()), this);
        view.setVisibility(INVISIBLE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (type == Type.OVERLAP && contentView != null) {
            contentView.bringToFront();
        }
        return view;
    }

    private void startDrag(float y) {
        dragging = true;
        pastLimit = false;
        lastY = y;
        stopSettle();
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void drag(float fingerDy) {
        int next = offset + Math.round(fingerDy * DRAG_RATE);
        // A pull that started downwards stays a header pull, and an upward one a footer pull.
        if (offset > 0 || (offset == 0 && next > 0)) {
            next = Math.max(0, Math.min(next, maxPull(header, headerView)));
            if (header == null) {
                next = 0;
            }
        } else {
            next = Math.min(0, Math.max(next, -maxPull(footer, footerView)));
            if (footer == null) {
                next = 0;
            }
        }
        setOffset(next);
        DragHander handler = next > 0 ? header : footer;
        View view = next > 0 ? headerView : footerView;
        if (handler != null && next != 0) {
            handler.onDropAnim(view, Math.abs(next));
            boolean past = Math.abs(next) >= handler.getDragLimitHeight(view);
            if (past != pastLimit) {
                pastLimit = past;
                handler.onLimitDes(view, next > 0 ? !past : past);
            }
        }
    }

    private void release() {
        if (offset > 0 && header != null && offset >= header.getDragLimitHeight(headerView)) {
            callFresh();
        } else if (offset < 0 && footer != null && -offset >= footer.getDragLimitHeight(footerView)) {
            state = LOADING;
            animateTo(-footer.getDragLimitHeight(footerView), null);
            footer.onStartAnim();
            if (listener != null) {
                listener.onLoadmore();
            }
        } else {
            animateTo(0, null);
        }
    }

    private static int maxPull(DragHander handler, View view) {
        return handler == null ? 0 : 2 * Math.max(handler.getDragLimitHeight(view), 1);
    }

    private void animateTo(int target, Animator.AnimatorListener end) {
        stopSettle();
        settle = ValueAnimator.ofInt(offset, target);
        settle.setDuration(SETTLE_MS);
        settle.addUpdateListener(animation -> setOffset((Integer) animation.getAnimatedValue()));
        if (end != null) {
            settle.addListener(end);
        }
        settle.start();
    }

    /**
     * Stops a running settle without running its end action, which belongs to the settle that a
     * newer one replaces.
     */
    private void stopSettle() {
        if (settle != null) {
            settle.removeAllListeners();
            settle.cancel();
            settle = null;
        }
    }

    private void setOffset(int value) {
        offset = value;
        applyOffset();
    }

    private void applyOffset() {
        if (headerView != null) {
            headerView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        if (footerView != null) {
            footerView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }
        if (type == Type.FOLLOW) {
            if (contentView != null) {
                contentView.setTranslationY(0);
            }
            scrollTo(0, -offset);
        } else {
            scrollTo(0, 0);
            if (contentView != null) {
                contentView.setTranslationY(offset);
            }
        }
    }
}
