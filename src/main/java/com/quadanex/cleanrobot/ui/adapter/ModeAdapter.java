/*
 * BaseAdapter for a grid of mode cells. The adapter holds the caller's ModeInfo list, so count,
 * items and cells always reflect its current contents. Each cell is a vertical LinearLayout built
 * in code, holding an image above a centred text. A ViewHolder stored as the cell's tag lets
 * recycled cells skip rebuilding. The cell's sizes are given in dp and sp and converted by the
 * display density.
 */
package com.quadanex.cleanrobot.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.ui.home.bean.ModeInfo;

import java.util.List;

/**
 * Grid adapter of the mode dialogs (clean mode, power, water). Each cell shows the mode's image,
 * the enabled or disabled one by the entry's flag, above its name.
 */
public class ModeAdapter extends BaseAdapter {
    private static final int IMAGE_SIZE_DP = 48;
    private static final int CELL_PADDING_DP = 8;
    private static final int TEXT_SIZE_SP = 12;

    private Context mContext;
    /**
     * Kept by reference: the dialogs clear and refill this same list, then notify.
     */
    private List<ModeInfo> mList;

    public ModeAdapter(Context context, List<ModeInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell already carries its holder as a tag; only a fresh cell is built.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createCell(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ModeInfo info = mList.get(position);
        // The flag selects which image resource is shown; both images come from the same entry.
        holder.modeImage.setImageResource(info.isEnable() ? info.getEnableImageResId() : info.getDisableImageResId());
        holder.modeText.setText(mContext.getString(info.getTextResId()));
        return convertView;
    }

    /**
     * The cell is built here because no layout is named for it: an image over a centred text.
     */
    private View createCell(ViewHolder holder) {
        // Example at density 2.0: the image is 96 by 96 px, the padding 16 px, and the text's top
        // margin 8 px.
        int imageSize = dp(IMAGE_SIZE_DP);
        int padding = dp(CELL_PADDING_DP);
        LinearLayout cell = new LinearLayout(mContext);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(padding, padding, padding, padding);

        holder.modeImage = new ImageView(mContext);
        holder.modeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cell.addView(holder.modeImage, new LinearLayout.LayoutParams(imageSize, imageSize));

        holder.modeText = new TextView(mContext);
        holder.modeText.setGravity(Gravity.CENTER);
        holder.modeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = padding / 2;
        cell.addView(holder.modeText, textParams);
        return cell;
    }

    /**
     * The cast drops any fraction: at density 1.3, 48 dp gives 62.4 and becomes 62 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    /**
     * Non-static inner class, so each holder also keeps a reference to its adapter.
     */
    class ViewHolder {
        ImageView modeImage;
        TextView modeText;
    }
}
