package com.quadanex.cleanrobot.view;

/**
 * Keeps the one swipe row (RobotDelView) that is open, so that only one delete button shows at a
 * time and lists can close it when they scroll or hide.
 */
public class SwipeLayoutManager {
    /**
     * One instance for the whole process, so every list shares the same open row.
     */
    private static final SwipeLayoutManager sInstance = new SwipeLayoutManager();

    private RobotDelView mCurrentLayout;

    private SwipeLayoutManager() {
    }

    public static SwipeLayoutManager getInstance() {
        return sInstance;
    }

    /**
     * Slides the open row shut; the row forgets itself here once it is closed.
     */
    public void closeCurrentLayout() {
        if (mCurrentLayout != null) {
            mCurrentLayout.close();
        }
    }

    /**
     * Forgets the open row without moving it.
     */
    public void clearCurrentLayout() {
        mCurrentLayout = null;
    }

    /**
     * Package-private, so only classes in this package can mark a row as open.
     */
    void setCurrentLayout(RobotDelView layout) {
        mCurrentLayout = layout;
    }

    /**
     * A row may be swiped when no row is open or when it is the open one.
     */
    boolean isShouldSwipe(RobotDelView layout) {
        // Compares by reference, so only the same row object counts as the open one.
        return mCurrentLayout == null || mCurrentLayout == layout;
    }
}
