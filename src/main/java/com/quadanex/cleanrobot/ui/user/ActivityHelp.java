/*
 * Help screen that hosts FAQ fragments in fl_container. The start method launches it with TYPE 12,
 * which hides the title bar and loads FAQDetailFragment directly. Any other type shows the title
 * bar and loads FAQFragment with this activity as its listener, so onTitle and onTitleReset can
 * change the title text. The title back button pops any detail fragment, or finishes the activity
 * when none is shown.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.about.FAQDetailFragment;
import com.quadanex.cleanrobot.ui.about.FAQFragment;
import com.quadanex.cleanrobot.ui.base.MBaseActivity;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class ActivityHelp extends MBaseActivity implements FAQFragment.FAQListener {
    private FAQFragment mHelpFragment;
    /**
     * Read from the "TYPE" extra and defaulting to 0, which selects the FAQ list mode.
     */
    private int type = 0;
    private TextView title_name;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityHelp.class);
        // 12 selects the detail-only mode in initViews.
        intent.putExtra("TYPE", 12);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_help);
        title_name = findViewById(R.id.title_name);
        title_name.setText(getString(R.string.help_problem_title_0));

        type = getIntent().getIntExtra("TYPE", 0);

        Log.i("Robot", "initViews: type: " + type);
        // type 12: show the FAQ detail page directly
        if (type == 12) {
            findViewById(R.id.include_title).setVisibility(View.GONE);
            FAQDetailFragment detailFragment = findFragment(FAQDetailFragment.class);
            // Loads a root only when none is found, so an already attached fragment is not added
            // twice.
            if (detailFragment == null) {
                loadRootFragment(R.id.fl_container, FAQDetailFragment.newInstance(type, null, true));
            }
        } else {
            findViewById(R.id.include_title).setVisibility(View.VISIBLE);
            // Kept in a field because onClick uses its fragment manager to find detail pages.
            mHelpFragment = findFragment(FAQFragment.class);
            if (mHelpFragment == null) {
                mHelpFragment = FAQFragment.newInstance(this);
                loadRootFragment(R.id.fl_container, mHelpFragment);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_back:
                List<Fragment> fragments = mHelpFragment.getFragmentManager().getFragments();
                boolean isDetail = false;
                if (fragments.size() > 0) {
                    // Pops every FAQDetailFragment found; isDetail records whether back was
                    // consumed by a pop.
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof FAQDetailFragment) {
                            ((FAQDetailFragment) fragment).pop();
                            isDetail = true;
                        }
                    }
                }

                // With no detail page open, back closes the screen.
                if (!isDetail) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onTitle(String title) {
        title_name.setText(title);
    }

    @Override
    public void onTitleReset() {
        title_name.setText(getString(R.string.help_problem_title_0));
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Enter, exit, pop-enter and pop-exit animations used for fragment transitions.
        return new FragmentAnimator(R.anim.h_fragment_enter, R.anim.h_fragment_exit, R.anim.h_fragment_pop_enter, R.anim.h_fragment_pop_exit);
    }
}
