/*
 * Binds cleaning records to the same row layout as the swipe record list, but without swipe wiring
 * or a listener. Records with flag 1 show only their date text as a header. Other records show
 * area and clean rate. getView looks up child views once per row through a ViewHolder and rebinds
 * text and visibility on each call. The record list is held by reference.
 */
package com.quadanex.cleanrobot.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.model.bean.device.rsp.SweepRecord;

import java.text.DecimalFormat;
import java.util.List;

public class RecordSideListAdapter extends BaseAdapter {
    private Context mContext;
    private List<SweepRecord> mList;
    private LayoutInflater mInflater;
    private DecimalFormat mAreaFormat;

    public RecordSideListAdapter(Context context, List<SweepRecord> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
        mAreaFormat = new DecimalFormat("#0.0");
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
            view = mInflater.inflate(R.layout.item_record_list, null);
            holder.infoLayout = (RelativeLayout) view.findViewById(R.id.record_item_layout);
            holder.titleText = (TextView) view.findViewById(R.id.record_item_title_text);
            holder.areaText = (TextView) view.findViewById(R.id.record_item_area_text);
            holder.timeText = (TextView) view.findViewById(R.id.record_item_time_text);
            // Looked up by item_select_delete, not the delete id the swipe list uses.
            holder.deleteText = (TextView) view.findViewById(R.id.item_select_delete);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        SweepRecord info = mList.get(position);

        // Both views are toggled so a recycled row drops the other kind's layout.
        if (info.getFlag() == 1) {
            holder.infoLayout.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(info.getDataTime());
        } else {
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.titleText.setVisibility(View.GONE);
            // Area is scaled by 0.01: 250 shows as 2.5, and zero or less shows "0".
            String areaStr = info.getTotalArea() > 0 ?
                    mAreaFormat.format(info.getTotalArea() * 0.01) : "0";
            // Clean rate is shown as is, with no clean-time fallback and no lower bound, so 0
            // shows 0.
            String timeStr = String.valueOf(info.getCleanRate());
            holder.timeText.setText(timeStr);
            holder.areaText.setText(areaStr);
        }
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }

    class ViewHolder {
        RelativeLayout infoLayout;
        TextView titleText;
        TextView areaText;
        TextView timeText;
        TextView deleteText;
    }
}
