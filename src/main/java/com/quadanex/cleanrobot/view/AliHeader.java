/*
 * Header for the SpringView pull-down container, built like AliFooter: getView inflates the shared
 * layout and keeps its text view, and the container's callbacks swap that text between pull,
 * release and refreshing.
 */
package com.quadanex.cleanrobot.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liaoinstan.springview.container.BaseHeader;
import com.quadanex.cleanrobot.R;

/**
 * Pull-to-refresh header of the lists: the logo, and, when asked for, a line saying whether
 * letting go refreshes.
 */
public class AliHeader extends BaseHeader {
    private final Context context;
    /**
     * Only hides or shows the line; the callbacks keep changing its text either way.
     */
    private final boolean showText;
    private TextView textView;

    public AliHeader(Context context, boolean showText) {
        this.context = context;
        this.showText = showText;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.view_ali_refresh, viewGroup, false);
        textView = view.findViewById(R.id.ali_text);
        textView.setVisibility(showText ? View.VISIBLE : View.GONE);
        textView.setText(context.getString(R.string.ali_pull_refresh));
        return view;
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        // The mapping runs opposite to AliFooter: upORdown true shows the pull-to-refresh text and
        // false the release-to-refresh text.
        textView.setText(context.getString(upORdown ? R.string.ali_pull_refresh : R.string.ali_release_refresh));
    }

    @Override
    public void onStartAnim() {
        textView.setText(context.getString(R.string.ali_refreshing));
    }

    @Override
    public void onFinishAnim() {
        // Back to the pull text once refreshing ends.
        textView.setText(context.getString(R.string.ali_pull_refresh));
    }
}
