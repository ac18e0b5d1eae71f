/*
 * Shows stored maps as swipeable list rows, each with a name, a thumbnail and action buttons whose
 * set depends on mapDataType. getView binds each MemoryMapInfoBean through a tag-held ViewHolder
 * and loads the thumbnail through the shared MemoryBitmapCache. It wires the buttons to an
 * OnMapClickListener, passing the row position and the row's SwipeMenuLayout. When mapDataType is
 * 0 or below, a row offers only the delete-and-replace action; otherwise it shows a check mark,
 * edit and delete, and the map area is tappable.
 */
package com.quadanex.cleanrobot.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.MemoryBitmapCache;
import com.quadanex.cleanrobot.model.bean.entity.MemoryMapInfoBean;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView方式显示地图列表
 */
public class ListViewSlideAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The constructor replaces this empty list with the caller's list, which may be null; getCount
     * then reports 0.
     */
    private List<MemoryMapInfoBean> mMemoryMapList = new ArrayList<>();
    private OnMapClickListener onMapClickListener;
    /**
     * Fixed for the adapter's life; it selects which action set every row shows.
     */
    private int mapDataType;
    private Context mContext;

    /**
     * Kept private so the adapter cannot be built without a context and a list.
     */
    private ListViewSlideAdapter() {

    }

    public ListViewSlideAdapter(Context context, int mapDataType, List<MemoryMapInfoBean> mMemoryMapList) {
        super();
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mapDataType = mapDataType;
        this.mMemoryMapList = mMemoryMapList;
    }

    @Override
    public int getCount() {
        if (mMemoryMapList == null) {
            return 0;
        }
        return mMemoryMapList.size();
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
        MemoryMapInfoBean mapInfoBean = mMemoryMapList.get(position);

        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated without a parent; the views are looked up once and stored with the holder
            // in the tag.
            convertView = mInflater.inflate(R.layout.item_slide_delete_edit, null);

            holder.mItemLayout = (LinearLayout) convertView.findViewById(R.id.plan_item_layout);
            holder.mMapLayout = (RelativeLayout) convertView.findViewById(R.id.item_select_map_layout);
            holder.mNameText = (TextView) convertView.findViewById(R.id.item_select_name_text);
            holder.mMapImage = (ImageView) convertView.findViewById(R.id.item_select_map_image);
            holder.mCheckImage = (ImageView) convertView.findViewById(R.id.item_select_check_image);
            holder.mEditText = (RelativeLayout) convertView.findViewById(R.id.item_select_edit);
            holder.mDelText = (RelativeLayout) convertView.findViewById(R.id.item_select_delete);
            holder.mTextDeleteAndReplace = convertView.findViewById(R.id.text_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The root of item_slide_delete_edit must be a SwipeMenuLayout, or this cast throws; the
        // same object is passed to the listener callbacks below.
        final SwipeMenuLayout layout = (SwipeMenuLayout) convertView;

        // A null or empty name falls back to the home_map_name string.
        if (TextUtils.isEmpty(mapInfoBean.getMapName())) {
            holder.mNameText.setText(mContext.getString(R.string.home_map_name));
        } else {
            holder.mNameText.setText(mapInfoBean.getMapName());
        }

        // With a loaded MemoryMap the thumbnail comes from its head info; otherwise the cache
        // loads it by the stored head ID.
        if (mapInfoBean.getMemoryMap() != null) {
            MemoryBitmapCache.getInstance().loadBitmap(holder.mMapImage, mapInfoBean.getMemoryMap().getMapHeadInfo());
        } else {
            MemoryBitmapCache.getInstance().loadBitmap(holder.mMapImage, mapInfoBean.getMapHeadID());
        }

        MemoryMapInfoBean.Status status = mapInfoBean.getStatus();
        // mapDataType <= 0 时只显示删除并替换按钮
        if (mapDataType <= 0) {
            holder.mEditText.setVisibility(View.GONE);
            holder.mDelText.setVisibility(View.GONE);
            holder.mCheckImage.setVisibility(View.GONE);
            holder.mTextDeleteAndReplace.setVisibility(View.VISIBLE);
            // This branch passes null instead of the row layout, so the delete-and-replace handler
            // must not rely on it.
            holder.mTextDeleteAndReplace.setOnClickListener(v -> {
                if (onMapClickListener != null) {
                    onMapClickListener.onMapDeleteAndReplaceClick(position, null);
                }
            });
        } else {
            holder.mEditText.setVisibility(View.VISIBLE);
            holder.mDelText.setVisibility(View.VISIBLE);
            holder.mCheckImage.setVisibility(View.VISIBLE);
            holder.mTextDeleteAndReplace.setVisibility(View.GONE);

            // A missing status shows the unchecked tick, the same as an unchecked one.
            if (status != null) {
                if (status.isChecked()) {
                    holder.mCheckImage.setImageResource(R.drawable.ic_tick_radioactive);
                } else {
                    holder.mCheckImage.setImageResource(R.drawable.ic_tick_inact);
                }
            } else {
                holder.mCheckImage.setImageResource(R.drawable.ic_tick_inact);
            }

            // Listeners are set on every bind so each points at the row's current position.
            holder.mCheckImage.setOnClickListener(v -> {
                if (onMapClickListener != null) {
                    onMapClickListener.onRadioChecked(position, layout);
                }
            });
            holder.mMapLayout.setOnClickListener(v -> {
                if (onMapClickListener != null) {
                    onMapClickListener.onMapItemClick(position, layout);
                }
            });
            holder.mDelText.setOnClickListener(v -> {
                if (onMapClickListener != null) {
                    onMapClickListener.onMapDeleteClick(position, layout);
                }
            });
            holder.mEditText.setOnClickListener(v -> {
                if (onMapClickListener != null) {
                    onMapClickListener.onMapEditClick(position, layout);
                }
            });
        }

        // The typeface is read from the app assets on every bind and applied to the map name.
        Typeface typefaceText = Typeface.createFromAsset(mContext.getAssets(), "fonts/sf_pro_text_regular.otf");
        holder.mNameText.setTypeface(typefaceText);

        return convertView;
    }

    public void setOnMapClickListener(OnMapClickListener onMapClickListener) {
        this.onMapClickListener = onMapClickListener;
    }

    /**
     * Holds the row views, found once at inflation and kept in the row's tag.
     */
    public class ViewHolder {
        LinearLayout mItemLayout;
        RelativeLayout mMapLayout;
        TextView mNameText;
        ImageView mMapImage;
        ImageView mCheckImage;
        RelativeLayout mEditText, mDelText;
        TextView mTextDeleteAndReplace;
    }

    /**
     * Each callback receives the row position and the row's SwipeMenuLayout;
     * onMapDeleteAndReplaceClick receives null for the layout.
     */
    public interface OnMapClickListener {
        void onMapItemClick(int index, SwipeMenuLayout swipeMenuLayout);

        void onRadioChecked(int index, SwipeMenuLayout swipeMenuLayout);

        void onMapEditClick(int index, SwipeMenuLayout swipeMenuLayout);

        void onMapDeleteAndReplaceClick(int index, SwipeMenuLayout swipeMenuLayout);

        void onMapDeleteClick(int index, SwipeMenuLayout swipeMenuLayout);
    }

}
