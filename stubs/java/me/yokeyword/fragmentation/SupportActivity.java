/*
 * Stand-in for the Fragmentation library (me.yokeyword.fragmentation.SupportActivity), which no
 * package registry serves. Own code on androidx's AppCompatActivity and FragmentManager, written
 * from what this app calls.
 */
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Activity that hosts SupportFragment pages. Back goes to the deepest visible page first (its
 * onBackPressedSupport), then to each parent page, and only when none consumes it to this
 * activity's onBackPressedSupport.
 */
public class SupportActivity extends AppCompatActivity {
    private FragmentAnimator mFragmentAnimator;

    /**
     * Animations used when a page is started or popped in this activity; none by default.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        // No animation in this stub; Fragmentation's default is DefaultVerticalAnimator, a
        // vertical slide.
        return new FragmentAnimator(0, 0, 0, 0);
    }

    /**
     * Adds {@code toFragment} as the root page of {@code containerId}. A root is not on the back
     * stack, so pop() on it does nothing.
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment to = (Fragment) toFragment;
        getSupportFragmentManager().beginTransaction()
                .add(containerId, to, SupportFragment.ROOT + to.getClass().getName())
                .commit();
    }

    /**
     * The most recently added page of exactly this class in this activity's FragmentManager, or
     * null.
     */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportFragment.find(getSupportFragmentManager(), fragmentClass);
    }

    @Override
    public final void onBackPressed() {
        for (SupportFragment page = deepestVisible(getSupportFragmentManager()); page != null;
             page = parentPage(page)) {
            if (page.onBackPressedSupport()) {
                return;
            }
        }
        onBackPressedSupport();
    }

    /**
     * Back that no page consumed: pops the top page of this activity's stack, or finishes the
     * activity when nothing was started over the roots.
     */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count > 0) {
            Fragment top = fm.findFragmentByTag(fm.getBackStackEntryAt(count - 1).getName());
            if (top instanceof SupportFragment) {
                ((SupportFragment) top).pop();
            } else {
                fm.popBackStackImmediate();
            }
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    static FragmentAnimator animatorOf(FragmentActivity activity) {
        if (!(activity instanceof SupportActivity)) {
            return null;
        }
        SupportActivity supportActivity = (SupportActivity) activity;
        if (supportActivity.mFragmentAnimator == null) {
            supportActivity.mFragmentAnimator = supportActivity.onCreateFragmentAnimator();
        }
        return supportActivity.mFragmentAnimator;
    }

    /**
     * The last added visible page of {@code fm}, followed down through its child pages.
     */
    private static SupportFragment deepestVisible(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && ((SupportFragment) fragment).isSupportVisible()) {
                SupportFragment deeper = deepestVisible(fragment.getChildFragmentManager());
                return deeper != null ? deeper : (SupportFragment) fragment;
            }
        }
        return null;
    }

    private static SupportFragment parentPage(SupportFragment page) {
        Fragment parent = page.getParentFragment();
        return parent instanceof SupportFragment ? (SupportFragment) parent : null;
    }
}
