/*
 * Shows a list of strings, one per row in a single text view, reusing rows through a cached
 * ViewHolder.
 */
package com.quadanex.cleanrobot.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

import java.util.List;

public class WifiListAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;
    private LayoutInflater mInflater;

    public WifiListAdapter(Context context, List<String> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // Only a new row is inflated; a recycled row brings its holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_wifi_list, null);
            holder.view = view.findViewById(R.id.item_wifi);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Every bind overwrites the text, so a recycled row never keeps an old entry.
        holder.view.setText(mList.get(position));
        return view;
    }

    class ViewHolder {
        public TextView view;
    }
}
