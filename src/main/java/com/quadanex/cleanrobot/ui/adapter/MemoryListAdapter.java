/*
 * Lists stored maps by name with a preview picture, binding MemoryMapInfoBean items to
 * item_memory_list rows. On each bind getView empties the row's frame and, when the map has a
 * bitmap, adds a fresh vertically flipped ImageView showing it. It then queues a
 * BitMapUtils.loadImage call with the map's head info on that view.
 */
package com.quadanex.cleanrobot.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorix.v2.BitMapUtils;
import com.dorrorix.v2.bean.MemoryMap;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.model.bean.entity.MemoryMapInfoBean;

import java.text.MessageFormat;
import java.util.List;

public class MemoryListAdapter extends BaseAdapter {

    /**
     * Used as the context for the ImageViews created on each bind.
     */
    private Activity context;//获得调用此类的Activity
    private List<MemoryMapInfoBean> mList;
    private LayoutInflater mInflater;//动态布局映射

    public MemoryListAdapter(Activity context, List<MemoryMapInfoBean> list) {
        this.context = context;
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
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // New rows are inflated without a parent; recycled rows reuse the holder in their tag.
            view = mInflater.inflate(R.layout.item_memory_list, null);
            holder.map_name = view.findViewById(R.id.map_name_text);
            holder.map_select_layout = view.findViewById(R.id.map_select_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        String mapName = null;
        MemoryMap memoryMap = null;
        MemoryMapInfoBean mapInfoBean = mList.get(position);
        memoryMap = mapInfoBean.getMemoryMap();
        mapName = mapInfoBean.getMapName();

        // Old image views are cleared first, so a recycled row never shows another map's
        // picture.
        holder.map_select_layout.removeAllViews();
        // Without a MemoryMap or a bitmap, the frame stays empty.
        if (memoryMap != null) {
            Bitmap bitmap = memoryMap.getBitmap();
            if (bitmap != null) {
                final ImageView imageView = new ImageView(context);
                // Flipped top to bottom around the X axis; the -2 in the layout params is
                // WRAP_CONTENT in both directions.
                imageView.setRotationX(180);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
                imageView.setLayoutParams(layoutParams);
                holder.map_select_layout.addView(imageView);
                imageView.setImageBitmap(bitmap);
                final MemoryMap finalMemoryMap = memoryMap;
                // Posted to the view's queue, so it runs after this bind returns, and it uses the
                // captured map rather than a later row's.
                imageView.post(() -> BitMapUtils.loadImage(finalMemoryMap.getMapHeadInfo(), imageView));
            }
        }
        // A null name shows as the text null, because it is concatenated with an empty string
        // first, giving Map Name:null.
        holder.map_name.setText(MessageFormat.format("Map Name:{0}", "" + mapName));
        return view;
    }

    static class ViewHolder {
        TextView map_name;
        FrameLayout map_select_layout;
    }

}
