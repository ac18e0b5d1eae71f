/*
 * Lists ask-and-response pairs, one row each, and hides the response view when a pair has none.
 * getView caches both text views in a ViewHolder per row. Each call rebinds text and visibility
 * from the shared list.
 */
package com.quadanex.cleanrobot.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.model.bean.google.VAssistansInfo;

import java.util.List;

public class VAssistansAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<VAssistansInfo> mList;


    public VAssistansAdapter(Context context, List<VAssistansInfo> list) {
        mInflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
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
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_assistants_list, null);
            holder.ask = view.findViewById(R.id.assistants_tv_ask);
            holder.response = view.findViewById(R.id.assistants_tv_response);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.ask.setText(mList.get(position).getAsk());

        // TextUtils.isEmpty is true for null as well as "", so both hide the response. Visibility
        // is set in each branch because a recycled row keeps its last state.
        if (TextUtils.isEmpty(mList.get(position).getResponse())) {
            holder.response.setVisibility(View.GONE);
        } else {
            holder.response.setVisibility(View.VISIBLE);
            holder.response.setText(mList.get(position).getResponse());
        }

        return view;
    }

    class ViewHolder {
        TextView ask;
        TextView response;
    }
}
