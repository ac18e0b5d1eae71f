/*
 * Binds a list of ConsumablesInfo items to rows of item_consumables_list. Each row shows the
 * item's image and name, its remaining life as a percentage with a progress bar, and its remaining
 * time. getView derives the remaining time and percentage from the total and usage time, writes
 * them back into the item, and fills a new or recycled row through its ViewHolder. Taps on a row's
 * reset and shopping icons go, with the row position, to the listener given by
 * setOnItemActionListener when one is set.
 */
package com.quadanex.cleanrobot.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.dorrorix.v2.utils.LogUtils;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.model.bean.google.ConsumablesInfo;

import java.util.List;

public class ConsumablesListAdapter extends BaseAdapter {

    private final static String TAG = "ConsumablesListAdapter";

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * List shared with the caller; it may be null, in which case getCount reports 0 rows.
     */
    private List<ConsumablesInfo> mList;

    /**
     * Receives reset and shopping taps; it may stay null, in which case taps are only logged.
     */
    private OnItemActionListener mListener;

    public ConsumablesListAdapter(Context context, List<ConsumablesInfo> list) {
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
        // The row's views are inflated and looked up only the first time; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_consumables_list, null);

            holder.mImageView = (ImageView) convertView.findViewById(R.id.item_consumables_image);
            holder.mProgressBar = convertView.findViewById(R.id.item_consumables_progress_bar);
            holder.mNameText = (TextView) convertView.findViewById(R.id.item_consumables_name_text);
            holder.mPercentageText = (TextView) convertView.findViewById(R.id.item_consumables_percentage_text);
            holder.mRemainingTimeText = (TextView) convertView.findViewById(R.id.item_consumables_hours_text);
            holder.mResetImage = (ImageView) convertView.findViewById(R.id.item_consumables_reset_image);
            holder.mShoppingImage = (ImageView) convertView.findViewById(R.id.item_consumables_shopping_image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ConsumablesInfo info = mList.get(position);
        int totalTime = info.getTotalTime();
        // Usage past the total is clamped to 0 remaining, so the bar and text never go negative;
        // e.g. total 300 and usage 350 give 0.
        int remainingTime = totalTime - info.getUsageTime();
        if (remainingTime <= 0) {
            remainingTime = 0;
        }
        // 计算百分比
        int percentage = Math.round(((float) remainingTime / totalTime) * 100);
        // 刷新数据
        info.setRemainingTime(remainingTime);
        // The derived values are stored back on the item, so code holding the same list sees the
        // figures from the latest bind; e.g. total 300 and usage 100 give 200 remaining and
        // round(66.67) = 67 percent. A total of 0 gives 0f/0, which is NaN, and Math.round turns
        // it into 0.
        info.setPercentage(percentage);

        holder.mImageView.setImageResource(info.getResId());
        holder.mNameText.setText(info.getName());
        holder.mProgressBar.setProgress(percentage);
        holder.mPercentageText.setText(percentage + "% " + mContext.getString(R.string.consumables_remaining));
        holder.mRemainingTimeText.setText(remainingTime + " " + mContext.getString(R.string.consumables_remaining_time));
        // Listeners are set on every bind because a recycled row must report the position it now
        // shows, not the one it was built for.
        holder.mResetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i(TAG, "mResetImage onClick : " + position);
                if (mListener != null) {
                    mListener.onItemResetClick(position);
                }
            }
        });
        holder.mShoppingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i(TAG, "mShoppingImage onClick : " + position);
                if (mListener != null) {
                    mListener.onItemShoppingClick(position);
                }
            }
        });
        return convertView;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.mListener = listener;
    }

    class ViewHolder {
        ImageView mImageView;
        ContentLoadingProgressBar mProgressBar;
        TextView mNameText;
        TextView mPercentageText;
        TextView mRemainingTimeText;
        ImageView mResetImage;
        ImageView mShoppingImage;
    }

    public interface OnItemActionListener {
        void onItemResetClick(int position);
        void onItemShoppingClick(int position);
    }

}
