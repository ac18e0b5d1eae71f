/*
 * Shows selectable named options, each with an optional icon and a check mark. The list is null
 * until setList is called, and getCount gives 0 until then, so no rows show. setSelectType picks
 * the row style: types 3, 4 and 5 show an icon taken from the option's id. Type 0 marks checked
 * rows with a checkbox image, and other types use a tick. Both setters only store values, so rows
 * change only when the list view next binds them.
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
import com.quadanex.cleanrobot.ui.home.bean.SelectInfo;

import java.util.List;

public class SelectListAdapter extends BaseAdapter {
    private static final String TAG = "MapListAdapter";
    private Context mContext;
    private List<SelectInfo> mList;
    private LayoutInflater mInflater;
    /**
     * Style selector compared with 0, 3, 4 and 5 in getView; 0 until set.
     */
    private int mSelectType;

    public SelectListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public List<SelectInfo> getList() {
        return mList;
    }

    /**
     * Stores the reference only; no observer is notified here.
     */
    public void setList(List<SelectInfo> list) {
        this.mList = list;
    }

    public void setSelectType(int type) {
        this.mSelectType = type;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_select_list, null);
            holder.mNameText = (TextView) view.findViewById(R.id.item_select_name_text);
            holder.mNameImage = (ImageView) view.findViewById(R.id.item_select_name_image);
            holder.mMapImage = (ImageView) view.findViewById(R.id.item_select_map_image);
            holder.mCheckImage = (ImageView) view.findViewById(R.id.item_select_check_image);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        SelectInfo info = mList.get(position);
        holder.mNameText.setText(info.getName());
        // For types 3 to 5 the id is used as a drawable resource; id 0 falls through to hiding
        // both images. The map image is hidden in both branches.
        if ((mSelectType == 3 || mSelectType == 4 || mSelectType == 5) && info.getId() != 0) {
            holder.mNameImage.setImageResource(info.getId());
            holder.mNameImage.setVisibility(View.VISIBLE);
            holder.mMapImage.setVisibility(View.GONE);
        } else {
            holder.mMapImage.setVisibility(View.GONE);
            holder.mNameImage.setVisibility(View.GONE);
        }
        // Unchecked rows use the same inactive tick for every type.
        if (info.isChecked()) {
            if (mSelectType == 0) {
                holder.mCheckImage.setImageResource(R.drawable.ic_checkbox_on);
            } else {
                holder.mCheckImage.setImageResource(R.drawable.ic_tick_radioactive);
            }
        } else {
            holder.mCheckImage.setImageResource(R.drawable.ic_tick_inact);
        }
        return view;
    }

    class ViewHolder {
        TextView mNameText;
        ImageView mNameImage;
        ImageView mMapImage;
        ImageView mCheckImage;
    }
}
