/*
 * Binds ConsumablesInfo items to read-only rows of item_material_list showing image, name,
 * remaining percentage and remaining time. getView computes the remaining time and percentage from
 * the item's total and usage time, stores them back on the item, and fills the row's tag-held
 * ViewHolder; the rows have no click handling.
 */
package com.quadanex.cleanrobot.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.model.bean.google.ConsumablesInfo;

import java.text.MessageFormat;
import java.util.List;

public class MaterialListAdapter extends BaseAdapter {

    private final static String TAG = "MaterialListAdapter";

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * May be null; getCount then reports 0 rows.
     */
    private List<ConsumablesInfo> mList;

    public MaterialListAdapter(Context context, List<ConsumablesInfo> list) {
        super();
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_material_list, null);

            holder.mImageView = convertView.findViewById(R.id.material_image);
            holder.mNameText = convertView.findViewById(R.id.material_name_text);
            holder.mPercentageText = convertView.findViewById(R.id.material_percent_text);
            holder.mRemainingTimeText = convertView.findViewById(R.id.material_remaining_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ConsumablesInfo info = mList.get(position);
        int totalTime = info.getTotalTime();
        // Usage at or beyond the total is clamped to 0 remaining; e.g. total 200 and usage 250
        // give 0 remaining and 0 percent.
        int remainingTime = totalTime - info.getUsageTime();
        if (remainingTime <= 0) {
            remainingTime = 0;
        }
        // 计算百分比
        int percentage = Math.round(((float) remainingTime / totalTime) * 100);
        // 刷新数据
        info.setRemainingTime(remainingTime);
        // The values are written back so the list's items carry the figures from the latest bind;
        // e.g. total 300 and usage 150 give 150 remaining and 50 percent. A total of 0 yields NaN
        // from 0f/0, which Math.round returns as 0.
        info.setPercentage(percentage);

        holder.mImageView.setImageResource(info.getResId());
        holder.mNameText.setText(info.getName());
        // MessageFormat formats numbers with the default locale's grouping, so 1500 hours shows as
        // 1,500 in an English locale.
        holder.mPercentageText.setText(MessageFormat.format("{0}% {1}", percentage, mContext.getString(R.string.consumables_remaining)));
        holder.mRemainingTimeText.setText(MessageFormat.format("{0} {1}", remainingTime, mContext.getString(R.string.consumables_remaining_time)));

        return convertView;
    }

    class ViewHolder {
        ImageView mImageView;
        TextView mNameText;
        TextView mPercentageText;
        TextView mRemainingTimeText;
    }

}
