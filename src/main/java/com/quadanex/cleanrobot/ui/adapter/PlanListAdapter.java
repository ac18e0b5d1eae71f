/*
 * Binds scheduled cleaning tasks to swipe-to-delete rows, each showing a start time, repeat days,
 * a mode summary and an enable switch. getView fills texts from the task bean and then calls
 * setListener, which attaches click handlers for the task now at that position. User actions go
 * out through the OnItemActionListener. The only task field the adapter itself changes is the
 * enable flag, and it changes it on the list shared with the caller.
 */
package com.quadanex.cleanrobot.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.common.Utils;
import com.quadanex.cleanrobot.model.bean.device.rsp.SubscribeTaskRsp;
import com.quadanex.cleanrobot.view.RobotDelView;

import java.util.ArrayList;

public class PlanListAdapter extends BaseAdapter implements RobotDelView.OnSwipeStateChangeListener {
    private Context mContext;
    private ArrayList<SubscribeTaskRsp.TaskListBean> mList;
    private OnItemActionListener mListener;
    /**
     * Weekday names read once in the constructor and indexed 0..6 by the bean overload of
     * getWeekString.
     */
    private String[] mWeeks;
    /**
     * Codes compared with getCleanmode() when the mode text is built; an unmatched code adds no
     * mode word.
     */
    private static final int CLEAN_MODE_AUTO = 0;
    private static final int CLEAN_MODE_EDGE = 1;
    private static final int CLEAN_MODE_SCRUBBING = 2;
    private static final int CLEAN_MODE_TWICE = 10;


    /**
     * The list is stored by reference, so later changes by the caller show once the list view
     * refreshes.
     */
    public PlanListAdapter(Context mContext, ArrayList<SubscribeTaskRsp.TaskListBean> list) {
        this.mContext = mContext;
        this.mList = list;
        mWeeks = mContext.getResources().getStringArray(R.array.weeks);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_plan_list, null);
            holder.mPlanLayout = (RelativeLayout) view.findViewById(R.id.plan_item_layout);
            holder.mSwitchLayout = (RelativeLayout) view.findViewById(R.id.plan_item_switch_layout);
            holder.mTimeText = (TextView) view.findViewById(R.id.plan_item_time_text);
            holder.mRepeatText = (TextView) view.findViewById(R.id.plan_clean_repeat_text);
            holder.mModeText = (TextView) view.findViewById(R.id.plan_clean_mode_text);
            holder.mSwitch = (Switch) view.findViewById(R.id.plan_item_switch);
            holder.deleteTv = view.findViewById(R.id.tv_delete);
            holder.robotDelView = view.findViewById(R.id.robot_delete_plan);
            holder.robotDelView.setTag(position);
            holder.robotDelView.setOnSwipeStateChangeListener(this);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final SubscribeTaskRsp.TaskListBean info = mList.get(position);
        // Both branches set the switch, because a recycled row still shows the previous task's
        // state; any value other than 1 shows off.
        if (info.getEnable() == 1) {
            holder.mSwitch.setChecked(true);
        } else {
            holder.mSwitch.setChecked(false);
        }
        holder.mTimeText.setText(getTimeText(info.getDay_time()));

        String prompt = " " + mContext.getString(R.string.prompt);
        // Days are shown only for a repeating task with at least one day bit set; repeat 1 with
        // weekday 0 shows the prompt instead.
        String repeatText = info.getRepeat() == 1 && info.getWeekday() > 0 ? getWeekString(info.getWeekday()) : prompt;
        holder.mRepeatText.setText(mContext.getString(R.string.schedule_repeat) + " " + repeatText);

        // Built from up to three parts: clean mode, suction from getWindpower (1 eco, 2 normal, 3
        // turbo) and water level. Later parts get a leading space, so an unmatched clean mode
        // leaves a leading space.
        String modeText = "";
        if (info.getCleanmode() == CLEAN_MODE_AUTO) {
            modeText += mContext.getString(R.string.home_mode_auto);
        } else if (info.getCleanmode() == CLEAN_MODE_SCRUBBING) {
            modeText += mContext.getString(R.string.home_mode_scrubbing);
        } else if (info.getCleanmode() == CLEAN_MODE_EDGE) {
            modeText += mContext.getString(R.string.home_mode_edge);
        } else if (info.getCleanmode() == 9) {
            modeText += mContext.getString(R.string.home_mode_gyro);
        } else if (info.getCleanmode() == CLEAN_MODE_TWICE) {
            modeText += mContext.getString(R.string.home_mode_twice);
        }
        if (info.getWindpower() == 1) {
            modeText += " " + mContext.getString(R.string.home_mode_eco);
        } else if (info.getWindpower() == 2) {
            modeText += " " + mContext.getString(R.string.home_mode_normal);
        } else if (info.getWindpower() == 3) {
            modeText += " " + mContext.getString(R.string.home_mode_turbo);
        }
        // Water level is offset by 10: 11 adds low, 12 medium, 13 high, and any other value adds
        // nothing.
        if (info.getWaterlevel() - 10 == 1) {
            modeText += " " + mContext.getString(R.string.home_mode_water_low);
        } else if (info.getWaterlevel() - 10 == 2) {
            modeText += " " + mContext.getString(R.string.home_mode_water_medium);
        } else if (info.getWaterlevel() - 10 == 3) {
            modeText += " " + mContext.getString(R.string.home_mode_water_high);
        }

        holder.mModeText.setText(modeText);
        // Handlers are rebound on every bind so they close over this position's task, not the one
        // a recycled row first showed.
        setListener(holder, position);
        return view;
    }

    /**
     * Treats the value as minutes: 510 gives hour 8 and minute 30.
     */
    private String getTimeText(int time) {
        int selectHour = time / 60;
        int selectMinute = time % 60;
        return Utils.getFormatTime(mContext, selectHour, selectMinute);
    }

    /**
     * Bit (i + 1) % 7 marks weeks[i], so weeks[0] is bit 1 and weeks[6] is bit 0; 3 gives " " +
     * weeks[0] + " " + weeks[6]. Each name gets a leading space.
     */
    private String getWeekString(int week) {
        String text = "";
        if (week == 0) {
            return text;
        }
        String[] weeks = mContext.getResources().getStringArray(R.array.weeks);
        for (int i = 0; i < 7; i++) {
            if (1 == (week >> (i + 1) % 7 & 1)) {
                text += " " + weeks[i];
            }
        }
        return text;
    }

    private void setListener(ViewHolder holder, final int position) {
        final SubscribeTaskRsp.TaskListBean info = mList.get(position);
        holder.mPlanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(info);
                }
            }
        });
        // Flips enable between 0 and 1 on the shared task, with any nonzero value becoming 0, then
        // reports it. The switch widget is redrawn only on the next bind.
        holder.mSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    int enable = info.getEnable();
                    if (enable == 0) {
                        info.setEnable(1);
                    } else {
                        info.setEnable(0);
                    }
                    mListener.onItemChange(info);
                }
            }
        });
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemLongClick(position);
                }
            }
        });
        // A view holds a single click listener, so this replaces the handler above; a delete tap
        // reports the order id.
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnItemDelete(info.getOrderid());
                }
            }
        });
    }

    /**
     * Here bit i marks mWeeks[i], unlike the int overload; 5 gives mWeeks[0] + " " + mWeeks[2],
     * and 0 gives "".
     */
    private String getWeekString(SubscribeTaskRsp.TaskListBean info) {
        String text = "";
        int weekInt = info.getWeekday();
        for (int i = 0; i < 7; i++) {
            if (1 == (weekInt >> i & 1)) {
                text += mWeeks[i] + " ";
            }
        }
        if (text.endsWith(" ")) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.mListener = listener;
    }

    public interface OnItemActionListener {
        void onItemClick(SubscribeTaskRsp.TaskListBean info);

        void onItemChange(SubscribeTaskRsp.TaskListBean info);

        void onItemLongClick(int position);

        void OnItemDelete(int orderId);
    }

    @Override
    public void onOpen(Object obj) {

    }

    @Override
    public void onClose(Object obj) {

    }

    class ViewHolder {
        RelativeLayout mPlanLayout, mSwitchLayout;
        TextView mTimeText;
        TextView mRepeatText;
        TextView mModeText;
        Switch mSwitch;
        TextView deleteTv;
        RobotDelView robotDelView;
    }
}
