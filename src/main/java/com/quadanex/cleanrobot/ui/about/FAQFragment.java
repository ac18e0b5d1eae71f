/*
 * Shows the frequent questions as a list. When a question is tapped, the listener receives the
 * question as a title, and the answer page opens with its own title bar hidden. A pop callback on
 * that page calls onTitleReset when it closes. The listener comes from the factory method, or from
 * the host activity when it implements FAQListener.
 */
package com.quadanex.cleanrobot.ui.about;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.base.BaseFragment;

/**
 * The list of frequent questions. A tapped question opens its answer over the list, and the
 * listener shows the question as the screen's title until the answer closes.
 */
public class FAQFragment extends BaseFragment {

    public interface FAQListener {
        void onTitle(String title);

        void onTitleReset();
    }

    private FAQListener listener;

    /**
     * The listener is kept only in a field, not in the arguments, so a fragment recreated by the
     * system loses it; onAttach then takes it from the host.
     */
    public static FAQFragment newInstance(FAQListener listener) {
        FAQFragment fragment = new FAQFragment();
        fragment.setArguments(new Bundle());
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A listener passed to newInstance takes priority over the host activity.
        if (listener == null && context instanceof FAQListener) {
            listener = (FAQListener) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_faq, container, false);
        String[] questions = getResources().getStringArray(R.array.faq_questions);
        ListView listView = view.findViewById(R.id.faq_list);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, questions));
        listView.setOnItemClickListener((parent, item, position, id) -> {
            listener.onTitle(questions[position]);
            // The list position is also the index into the answers array that the detail page
            // reads. The title bar is hidden because the listener already shows the question.
            FAQDetailFragment detailFragment = FAQDetailFragment.newInstance(position, questions[position], false);
            // This restores the screen title when the answer page is popped.
            detailFragment.setPopCallBack(events -> listener.onTitleReset());
            start(detailFragment);
        });
        return view;
    }
}
