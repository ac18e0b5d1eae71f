package com.quadanex.cleanrobot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round direction pad of the manual control screen. It draws nothing itself: the owner shows the
 * pressed direction by changing the background. A touch reports the direction under the finger,
 * a move into another direction reports the new one, and lifting the finger reports a release.
 */
public class ControlView extends View {
    /**
     * These values reach the listener as they are: 0 to 3 go clockwise from up, and -1 is a
     * release.
     */
    private static final int DIRECTION_UP = 0;
    private static final int DIRECTION_RIGHT = 1;
    private static final int DIRECTION_DOWN = 2;
    private static final int DIRECTION_LEFT = 3;
    private static final int DIRECTION_RELEASE = -1;

    /**
     * Touches closer to the centre than this part of the pad radius press no direction.
     */
    private static final float CENTER_RATIO = 0.3f;

    private RemoteViewClickListener mListener;
    private int mDirection = DIRECTION_RELEASE;

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRemoteViewClickListener(RemoteViewClickListener listener) {
        mListener = listener;
    }

    /**
     * Called when the owner stops: a direction still held is released, so the robot does not
     * keep driving while the screen is gone.
     */
    public void onStop() {
        setDirection(DIRECTION_RELEASE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A finger moved back into the centre gives a release as well.
                setDirection(getDirection(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setDirection(DIRECTION_RELEASE);
                break;
            default:
                break;
        }
        // Taking every event keeps the whole gesture here, so the UP or CANCEL that releases the
        // direction always arrives.
        return true;
    }

    private int getDirection(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // Compares squared distances: on a 300 px pad the radius is 150, so touches within 45 px
        // of the centre press nothing.
        if (dx * dx + dy * dy < radius * CENTER_RATIO * radius * CENTER_RATIO) {
            return DIRECTION_RELEASE;
        }
        // A touch exactly on a diagonal counts as up or down.
        if (Math.abs(dy) >= Math.abs(dx)) {
            return dy < 0 ? DIRECTION_UP : DIRECTION_DOWN;
        }
        return dx > 0 ? DIRECTION_RIGHT : DIRECTION_LEFT;
    }

    /**
     * Reports only changes, so holding a direction sends it once and a release follows it once.
     */
    private void setDirection(int direction) {
        if (direction == mDirection) {
            return;
        }
        mDirection = direction;
        if (mListener != null) {
            mListener.onDirection(direction);
        }
    }

    public interface RemoteViewClickListener {
        void onDirection(int direction);
    }
}
