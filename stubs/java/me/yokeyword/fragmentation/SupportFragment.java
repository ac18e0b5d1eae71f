/*
 * Stand-in for the Fragmentation library (me.yokeyword.fragmentation.SupportFragment), which no
 * package registry serves. Own code on androidx's FragmentManager, written from what this app
 * calls: page stacks, start/pop, show/hide, visibility callbacks and results.
 */
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;
import java.util.UUID;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * A page in a stack of pages that share one container and one FragmentManager.
 * <ul>
 * <li>Roots: {@link SupportActivity#loadRootFragment} and {@link #loadMultipleRootFragment} add
 * pages that are not on the back stack; pop() on a root does nothing.</li>
 * <li>start(to) adds {@code to} to the container and FragmentManager of the page it is called on,
 * hides that page and puts the step on the back stack. pop() takes this page, and any page
 * started over it, off the stack at once, which shows the page below again.</li>
 * <li>onSupportVisible/onSupportInvisible follow what the user can see: resumed, not hidden, and
 * the parent page (if any) visible. onLazyInitView runs once, just before the first
 * onSupportVisible.</li>
 * <li>startForResult: when the started page pops, the starter gets onFragmentResult with the
 * request code, {@link Activity#RESULT_CANCELED} and no data (nothing here sets a result).</li>
 * </ul>
 */
public class SupportFragment extends Fragment implements ISupportFragment {
    /** Tag prefix (and back stack entry name) of a page added by start/startForResult. */
    private static final String PAGE = "page:";
    /** Tag prefix of a page added as a root. */
    static final String ROOT = "root:";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected FragmentActivity _mActivity;

    private boolean mSupportVisible;
    private boolean mLazyInitDone;
    private Bundle mSavedInstanceState;

    private SupportFragment mResultTarget;
    private int mRequestCode;

    @Override
    public void onAttach(Context context) {
        _mActivity = getActivity();
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (canBeVisible()) {
            setSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            setSupportVisible(false);
        } else if (canBeVisible()) {
            setSupportVisible(true);
        }
    }

    /**
     * Called once, just before the first onSupportVisible.
     */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Called when this page becomes visible: shown after start, uncovered by a pop, shown by
     * showHideFragment, or resumed with its activity.
     */
    public void onSupportVisible() {
    }

    /**
     * Called when this page stops being visible: covered, hidden or paused.
     */
    public void onSupportInvisible() {
    }

    /**
     * Back reaches the deepest visible page first, then its parents, then the activity.
     *
     * @return true when this page consumed the back press
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * Hook for handing new arguments to a page that is started again; the stand-in never starts a
     * page that is already on its stack, so it does not call this.
     */
    public void onNewBundle(Bundle args) {
    }

    /**
     * Called on the starter when a page it started with startForResult pops.
     */
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * Adds {@code toFragment} over this page in the same container and FragmentManager, hides this
     * page and records the step on the back stack.
     */
    public void start(ISupportFragment toFragment) {
        Fragment to = (Fragment) toFragment;
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        String name = PAGE + to.getClass().getName() + "@" + UUID.randomUUID();
        FragmentTransaction transaction = fm.beginTransaction();
        FragmentAnimator animator = SupportActivity.animatorOf(getActivity());
        if (animator != null) {
            transaction.setCustomAnimations(animator.getEnter(), animator.getExit(),
                    animator.getPopEnter(), animator.getPopExit());
        }
        transaction.add(getId(), to, name)
                .hide(this)
                .addToBackStack(name)
                .commit();
    }

    /**
     * As start; when the started page pops, this page gets onFragmentResult(requestCode, ...).
     */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        SupportFragment to = (SupportFragment) toFragment;
        to.mResultTarget = this;
        to.mRequestCode = requestCode;
        start(toFragment);
    }

    /**
     * Takes this page, and every page started over it, off its stack now and shows the page
     * below. Does nothing for a root page, for a page that is no longer added, and while the
     * activity's state is saved (a FragmentManager refuses changes then).
     */
    public void pop() {
        FragmentManager fm = getFragmentManager();
        String name = getTag();
        if (fm == null || fm.isStateSaved() || name == null || !name.startsWith(PAGE)) {
            return;
        }
        fm.popBackStackImmediate(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        SupportFragment target = mResultTarget;
        if (target != null) {
            mResultTarget = null;
            if (target.isAdded()) {
                target.onFragmentResult(mRequestCode, Activity.RESULT_CANCELED, null);
            }
        }
    }

    /**
     * Adds the given pages as roots of this page's child container {@code containerId}; only the
     * one at {@code showPosition} is shown, the others are added hidden.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment to = (Fragment) toFragments[i];
            transaction.add(containerId, to, ROOT + to.getClass().getName());
            if (i != showPosition) {
                transaction.hide(to);
            }
        }
        transaction.commit();
    }

    /**
     * Shows {@code showFragment} and hides {@code hideFragment}, both children of this page. The
     * hidden page is told it is invisible before the shown page is told it is visible (pages take
     * the socket's replies when they become visible and may let them go when they are hidden).
     */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (hideFragment != null && hideFragment != showFragment) {
            transaction.hide((Fragment) hideFragment);
        }
        transaction.show((Fragment) showFragment).commit();
    }

    /**
     * The most recently added child page of exactly this class, or null.
     */
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return find(getChildFragmentManager(), fragmentClass);
    }

    /**
     * The most recently added page of exactly this class in this page's own FragmentManager, or
     * null.
     */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return find(getFragmentManager(), fragmentClass);
    }

    /**
     * Runs {@code runnable} on the main thread once the transactions pending now have run.
     */
    public void post(Runnable runnable) {
        MAIN.post(() -> {
            FragmentManager fm = getFragmentManager();
            if (fm != null && !fm.isDestroyed()) {
                fm.executePendingTransactions();
            }
            runnable.run();
        });
    }

    boolean isSupportVisible() {
        return mSupportVisible;
    }

    static <T extends ISupportFragment> T find(FragmentManager fm, Class<T> fragmentClass) {
        if (fm == null) {
            return null;
        }
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.getClass() == fragmentClass) {
                return fragmentClass.cast(fragment);
            }
        }
        return null;
    }

    private boolean canBeVisible() {
        if (!isResumed() || isHidden()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (parent == null) {
            return true;
        }
        if (parent instanceof SupportFragment) {
            return ((SupportFragment) parent).mSupportVisible;
        }
        return parent.isResumed() && !parent.isHidden();
    }

    private void setSupportVisible(boolean visible) {
        if (visible == mSupportVisible) {
            return;
        }
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedInstanceState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (!isAdded()) {
            return;
        }
        // Child pages follow their parent.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) {
                SupportFragment page = (SupportFragment) child;
                page.setSupportVisible(visible && page.canBeVisible());
            }
        }
    }
}
