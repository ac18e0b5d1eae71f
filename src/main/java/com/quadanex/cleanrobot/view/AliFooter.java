/*
 * Footer for the SpringView pull-up container: getView inflates the layout and keeps its text
 * view, and the container's later callbacks only swap that text between pull, release and loading.
 */
package com.quadanex.cleanrobot.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liaoinstan.springview.container.BaseFooter;
import com.quadanex.cleanrobot.R;

/**
 * Pull-up footer of the lists that load more: the logo, and, when asked for, a line saying
 * whether letting go loads more.
 */
public class AliFooter extends BaseFooter {
    private final Context context;
    /**
     * Only hides or shows the line; the callbacks keep changing its text either way.
     */
    private final boolean showText;
    private TextView textView;

    public AliFooter(Context context, boolean showText) {
        this.context = context;
        this.showText = showText;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.view_ali_refresh, viewGroup, false);
        textView = view.findViewById(R.id.ali_text);
        textView.setVisibility(showText ? View.VISIBLE : View.GONE);
        textView.setText(context.getString(R.string.ali_pull_load));
        return view;
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        // upORdown true shows the release-to-load text, false the pull-to-load text.
        textView.setText(context.getString(upORdown ? R.string.ali_release_load : R.string.ali_pull_load));
    }

    @Override
    public void onStartAnim() {
        textView.setText(context.getString(R.string.ali_loading));
    }

    @Override
    public void onFinishAnim() {
        // Back to the pull text, ready for the next pull once loading ends.
        textView.setText(context.getString(R.string.ali_pull_load));
    }
}
