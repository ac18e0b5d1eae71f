/*
 * Fills grid cells for a list of DeviceInfo entries. Each cell shows the device's nickname,
 * battery percentage and level icon, a default-device tick, its online state, and a series name
 * and picture chosen from the serial number prefix. getView reuses cell views through a ViewHolder
 * kept in the view tag. getBattery and getBatteryLevel turn the reported battery value into the
 * shown percentage and into a level that setBatteryImage maps to an icon. Taps on a cell and on
 * its select area go, with the position, to the OnItemActionListener.
 */
package com.quadanex.cleanrobot.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorix.v2.utils.LogUtils;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.config.app.AppConfig;
import com.quadanex.cleanrobot.model.bean.device.DeviceInfo;

import java.text.MessageFormat;
import java.util.List;

public class DevicesListAdapter extends BaseAdapter {

    private static final String TAG = "DevicesListAdapter";

    private Context mContext;
    /**
     * Must be non-null, since getCount calls size on it directly.
     */
    private List<DeviceInfo> mList;

    private int mCurrentIndex = -1;

    /**
     * Optional receiver of cell taps; while it is null, taps are only logged.
     */
    private OnItemActionListener mListener;

    public DevicesListAdapter(Context mContext, List<DeviceInfo> mList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new cell is inflated without a parent and its views are looked up once; recycled
            // cells take their holder from the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item_main, null);
            holder = new ViewHolder();
            holder.deviceLayout = (RelativeLayout) convertView.findViewById(R.id.devices_item_layout);
            holder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.devices_select_layout);
            holder.deviceSelectImage = (ImageView) convertView.findViewById(R.id.devices_select_image);
            holder.deviceImage = (ImageView) convertView.findViewById(R.id.devices_image);
            holder.deviceNameText = (TextView) convertView.findViewById(R.id.devices_name_text);
            holder.deviceModeText = (TextView) convertView.findViewById(R.id.devices_mode_name_text);
            holder.deviceStatusImage = (ImageView) convertView.findViewById(R.id.devices_status_image);
            holder.deviceStatusText = (TextView) convertView.findViewById(R.id.device_status_text);
            holder.deviceBatteryText = (TextView) convertView.findViewById(R.id.devices_battery_text);
            holder.deviceBatteryImage = (ImageView) convertView.findViewById(R.id.home_battery_image_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DeviceInfo deviceInfo = (DeviceInfo) getItem(position);

        // Click listeners are replaced on every bind so a recycled cell reports the position it
        // now shows.
        holder.deviceLayout.setOnClickListener(v -> {
            LogUtils.i(TAG, "deviceLayout onClick : " + position);
            if (mListener != null) {
                mListener.onItemClick(position);
            }
        });
        holder.selectLayout.setOnClickListener(v -> {
            LogUtils.i(TAG, "selectLayout onClick : " + position);
            if (mListener != null) {
                mListener.onItemSelect(position);
            }
        });

        holder.deviceNameText.setText(deviceInfo.getNickname());
        // Shows the percentage from getBattery, followed by a percent sign.
        holder.deviceBatteryText.setText(MessageFormat.format("{0}%", getBattery(deviceInfo)));
        // The level icon is only updated when status data is present, whereas getBattery catches
        // missing data itself.
        if (deviceInfo.getStatusInfo() != null && deviceInfo.getStatusInfo().getData() != null) {
            setBatteryImage(holder.deviceBatteryImage, getBatteryLevel(deviceInfo.getStatusInfo().getData().getBattary()));
        }

        // The default device gets the filled tick and every other device the empty one.
        if (deviceInfo.isDefault()) {
            holder.deviceSelectImage.setImageResource(R.drawable.ic_tick_radioactive);
        } else {
            holder.deviceSelectImage.setImageResource(R.drawable.ic_tick_inact);
        }
        // Only a status of exactly 1 counts as online; every other value shows the offline text in
        // gray with the gray dot.
        if (deviceInfo.getStatus() == 1) {
            holder.deviceStatusText.setText(R.string.setting_online);
            holder.deviceStatusText.setTextColor(mContext.getResources().getColor(R.color.text_black));
            holder.deviceStatusImage.setImageResource(R.drawable.ic_dot_black);
        } else {
            holder.deviceStatusText.setText(R.string.setting_offline);
            holder.deviceStatusText.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            holder.deviceStatusImage.setImageResource(R.drawable.ic_dot_grey);
        }

        // 默认显示2090
        holder.deviceModeText.setText(mContext.getString(R.string.setting_device_series_2090));
        holder.deviceImage.setImageResource(R.drawable.device_2090);

        String sn = deviceInfo.getSn();
        // The 2090 series set just above stays when the serial matches none of the prefixes. Each
        // series has two prefixes in AppConfig, and the checks run in order, so the first matching
        // series wins.
        if (sn.startsWith(AppConfig.DEVICE_SN_2290[0]) || sn.startsWith(AppConfig.DEVICE_SN_2290[1])) {
            holder.deviceImage.setImageResource(R.drawable.device_2290);
            holder.deviceModeText.setText(mContext.getString(R.string.setting_device_series_2290));
        } else if (sn.startsWith(AppConfig.DEVICE_SN_2490[0]) || sn.startsWith(AppConfig.DEVICE_SN_2490[1])) {
            holder.deviceImage.setImageResource(R.drawable.device_2490);
            holder.deviceModeText.setText(mContext.getString(R.string.setting_device_series_2490));
        } else if (sn.startsWith(AppConfig.DEVICE_SN_2690[0]) || sn.startsWith(AppConfig.DEVICE_SN_2690[1])) {
            holder.deviceImage.setImageResource(R.drawable.device_2690);
            holder.deviceModeText.setText(mContext.getString(R.string.setting_device_series_2690));
        }

        return convertView;
    }

    // 设置电量显示
    private void setBatteryImage(ImageView view, int batteryLevel) {
        // Levels 0 and 1 share the lowest icon. Any value other than 0 to 3 shows the full icon,
        // including raw values under 100 that getBatteryLevel passes through.
        switch (batteryLevel) {
            case 0:
            case 1:
                view.setImageResource(R.drawable.ic_bat_lvl_1);
                break;
            case 2:
                view.setImageResource(R.drawable.ic_bat_lvl_2);
                break;
            case 3:
                view.setImageResource(R.drawable.ic_bat_lvl_3);
                break;
            default:
                view.setImageResource(R.drawable.ic_bat_lvl_4);
                break;
        }
    }

    /**
     * 电量计算方法
     *
     * @param deviceInfo DeviceInfo
     * @return 电量百分比
     */
    private int getBattery(DeviceInfo deviceInfo) {
        // The reported value is offset by 100, then clamped to 0..100; e.g. 160 gives 60. Missing
        // status data ends in the NullPointerException catch and returns 0.
        int battery = 0;
        try {
            battery = deviceInfo.getStatusInfo().getData().getBattary() - 100;
            if (battery < 0) {
                battery = 0;
            }
            if (battery > 100) {
                battery = 100;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return battery;
    }

    /**
     * 获取电量等级
     *
     * @param battery 机器上报的电量值
     * @return 电量等级
     */
    private static int getBatteryLevel(int battery) {
        // Values under 100 are returned unchanged and taken as a level directly. From 100 up, the
        // value is offset by 100 and bucketed: 195 gives 95 and level 4, 160 gives 60 and level 3,
        // 140 gives 40 and level 2, and 125 gives 25 and level 1, because the level 2 test is
        // strictly above 25.
        if (battery < 100) {
            return battery;
        }
        battery = battery - 100;
        if (battery >= 90) {
            return 4;
        } else if (battery >= 55) {
            return 3;
        } else if (battery > 25) {
            return 2;
        } else {
            return 1;
        }
    }

    public int getDeleteDeviceIndex() {
        return mCurrentIndex;
    }

    /**
     * Replaces any previous listener; passing null stops taps from being forwarded.
     */
    public void setOnItemActionListener(OnItemActionListener listener) {
        this.mListener = listener;
    }

    /**
     * Holds the cell's views, looked up once at inflation and stored in the cell's tag for reuse.
     */
    class ViewHolder {
        RelativeLayout deviceLayout;
        RelativeLayout selectLayout;
        ImageView deviceSelectImage;
        ImageView deviceImage;
        TextView deviceNameText;
        TextView deviceModeText;
        ImageView deviceStatusImage;
        TextView deviceStatusText;
        TextView deviceBatteryText;
        ImageView deviceBatteryImage;
    }

    /**
     * onItemClick fires for a tap on the cell body and onItemSelect for a tap on its select area;
     * both receive the adapter position.
     */
    public interface OnItemActionListener {
        void onItemClick(int position);

        void onItemSelect(int position);
    }
}
