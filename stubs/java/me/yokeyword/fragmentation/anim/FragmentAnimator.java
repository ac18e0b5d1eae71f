/*
 * Stand-in for the Fragmentation library (me.yokeyword.fragmentation.anim), which no package
 * registry serves. Own code, written from what this app calls.
 */
package me.yokeyword.fragmentation.anim;

/**
 * The four animation resources used when a page is started over another one (enter, exit) and
 * when it is popped again (popEnter, popExit). 0 means no animation.
 */
public class FragmentAnimator {
    /**
     * Fields are final here; the library class also has setters.
     */
    private final int enter;
    private final int exit;
    private final int popEnter;
    private final int popExit;

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    public int getEnter() {
        return enter;
    }

    public int getExit() {
        return exit;
    }

    public int getPopEnter() {
        return popEnter;
    }

    public int getPopExit() {
        return popExit;
    }
}
