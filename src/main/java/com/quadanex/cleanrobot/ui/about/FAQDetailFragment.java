package com.quadanex.cleanrobot.ui.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.base.BaseFragment;

/**
 * Answers of the frequent questions: the answer to question {@code type} when a question is
 * given, otherwise every question with its answer. The page has its own title bar when asked to;
 * as the first page of its activity, closing it closes the activity.
 */
public class FAQDetailFragment extends BaseFragment {
    private static final String TYPE = "type";
    private static final String QUESTION = "question";
    private static final String SHOW_TITLE = "show_title";

    /**
     * type indexes faq_answers and is read only when question is non-null.
     */
    public static FAQDetailFragment newInstance(int type, String question, boolean showTitle) {
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putString(QUESTION, question);
        args.putBoolean(SHOW_TITLE, showTitle);
        FAQDetailFragment fragment = new FAQDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_faq_detail, container, false);
        Bundle args = getArguments();
        // A null question means the full list, titled help_problem_title_0.
        String question = args.getString(QUESTION);
        rootView.findViewById(R.id.faq_detail_title).setVisibility(args.getBoolean(SHOW_TITLE) ? View.VISIBLE : View.GONE);
        ((TextView) rootView.findViewById(R.id.title_name)).setText(question != null ? question : getString(R.string.help_problem_title_0));

        String[] questions = getResources().getStringArray(R.array.faq_questions);
        String[] answers = getResources().getStringArray(R.array.faq_answers);
        StringBuilder text = new StringBuilder();
        if (question != null) {
            // type must be a valid index into faq_answers; FAQFragment passes the list position,
            // so both arrays must keep the same order.
            text.append(answers[args.getInt(TYPE)]);
        } else {
            // Expects faq_answers to be at least as long as faq_questions.
            for (int i = 0; i < questions.length; i++) {
                text.append(questions[i]).append("\n").append(answers[i]).append("\n\n");
            }
        }
        ((TextView) rootView.findViewById(R.id.faq_detail_text)).setText(text.toString().trim());
        return rootView;
    }

    @Override
    public void pop() {
        // As the first page, popping would leave the activity empty, so the activity closes
        // instead.
        if (isRoot()) {
            _mActivity.finish();
            return;
        }
        super.pop();
    }

    /**
     * True when the page was loaded as its activity's first page rather than started over another.
     */
    private boolean isRoot() {
        FragmentManager fm = getFragmentManager();
        for (int i = 0; fm != null && i < fm.getBackStackEntryCount(); i++) {
            // An entry named after this fragment's tag means it was started over another page.
            if (fm.getBackStackEntryAt(i).getName().equals(getTag())) {
                return false;
            }
        }
        return true;
    }
}
