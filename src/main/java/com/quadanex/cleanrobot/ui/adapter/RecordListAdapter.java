/*
 * Binds cleaning records to swipe-to-delete rows. A record with flag 1 is a date header; any other
 * record is an entry showing cleaned area and duration. getView shows one of the two views and
 * reattaches click handlers that report the row position to the DeleteListener. The record list is
 * shared with the caller and indexed directly by position.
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
import com.quadanex.cleanrobot.view.RobotDelView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 清扫记录Adapter
 */
public class RecordListAdapter extends BaseAdapter implements RobotDelView.OnSwipeStateChangeListener {
    private Context mContext;
    private List<SweepRecord> mList;
    private LayoutInflater mInflater;
    private DeleteListener deleteListener;
    /**
     * One decimal place with at least one integer digit, as in 12.3 or 0.5.
     */
    private DecimalFormat mAreaFormat;

    public RecordListAdapter(Context context, List<SweepRecord> list) {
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
        // Returns the boxed position, not the record.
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
            holder.deleteText = (TextView) view.findViewById(R.id.tv_delete_record);
            holder.robotDelView = view.findViewById(R.id.record_delete_view);
            holder.robotDelView.setTag(position);
            holder.robotDelView.setOnSwipeStateChangeListener(this);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        SweepRecord info = mList.get(position);

        // Both views get a visibility in each branch, because a recycled row may have shown the
        // other kind of record.
        if (info.getFlag() == 1) {
            holder.infoLayout.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(info.getDataTime());
        } else {
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.titleText.setVisibility(View.GONE);
            // Area is scaled by 0.01: 1234 becomes 12.34 and shows as 12.3. Zero or less shows "0"
            // with no decimal.
            String areaStr = info.getTotalArea() > 0 ?
                    mAreaFormat.format(info.getTotalArea() * 0.01) : "0";
            // Falls back to the clean rate when clean time is 0, then raises the result to at
            // least 1. Clean time 0 with rate 0 shows 1; clean time 25 shows 25.
            int totalTime = info.getCleanTime();
            if (totalTime == 0) {
                totalTime = info.getCleanRate();
            }
            if (totalTime < 1) {
                totalTime = 1;
            }
            String timeStr = String.valueOf(totalTime);
            holder.timeText.setText(timeStr);
            holder.areaText.setText(areaStr);
        }
        // Handlers are set on every bind so they carry this row's current position; a header row's
        // info layout is hidden, so it cannot be tapped.
        holder.deleteText.setOnClickListener(v -> {
            if (deleteListener != null) {
                deleteListener.OnItemDelete(position);
            }
        });

        holder.infoLayout.setOnClickListener(v -> {
            if (deleteListener != null) {
                deleteListener.OnItemClick(position);
            }
        });
        return view;
    }


    public void setDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public void onOpen(Object obj) {

    }

    @Override
    public void onClose(Object obj) {

    }

    public interface DeleteListener {
        void OnItemDelete(int position);

        void OnItemClick(int position);
    }

    class ViewHolder {
        RelativeLayout infoLayout;
        TextView titleText;
        TextView areaText;
        TextView timeText;
        TextView deleteText;
        RobotDelView robotDelView;
    }
}
