/*
 * Shows the detail page for one consumable picked from a list passed in through the fragment
 * arguments, and keeps its remaining-life figures current from device pushes. newInstance stores
 * the list and a position in the Bundle. onCreateView binds the views, builds the DeviceNetManager
 * on the base handler and wires the clicks; initData then reads the arguments and fills the image,
 * title, percentage, remaining time, description and tip by the item's type. In onMsgCallBack a
 * successful set_consumables reply triggers a fresh consumables request, and the get_consumables
 * reply rewrites usage on the list entries and recomputes the shown item's percentage. The reset
 * button asks for confirmation before sending a reset, and the buy button opens a web page in an
 * external viewer.
 */
package com.quadanex.cleanrobot.ui.home.fragment.consumables;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrorix.v2.utils.LogUtils;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.model.DeviceNetManager;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.device.rsp.CommPush;
import com.quadanex.cleanrobot.model.bean.device.rsp.ConsumablesRsp;
import com.quadanex.cleanrobot.model.bean.google.ConsumablesInfo;
import com.quadanex.cleanrobot.ui.base.BaseFragment;
import com.quadanex.cleanrobot.ui.dialog.RobotDialog;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MaterialBuyFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MaterialFragment";

    private DeviceNetManager deviceNetManager;
    /**
     * List shared with the list screen and passed through the Bundle; its index order is set by
     * the caller and must match the usage array built in onMsgCallBack.
     */
    private ArrayList<ConsumablesInfo> mConsumablesList;
    /**
     * Index into mConsumablesList of the item this page shows; read in initData and reused when a
     * push refreshes the list.
     */
    private int mPosition;

    private ImageView mBackImage;
    /**
     * The item currently displayed; it is reassigned from the list on each get_consumables reply,
     * and the reset dialog's confirm action reads it at click time.
     */
    private ConsumablesInfo mConsumablesInfo;
    private ImageView mMaterialImage;
    private ImageView mResetImage;
    private TextView mTitleText;
    private TextView mPercentText;
    private TextView mRemainingText;
    private TextView mContentText;
    private TextView mTipText;
    private RelativeLayout mBuyNow;

    /**
     * Both values travel in the arguments Bundle so they survive fragment re-creation; position
     * must be a valid index into list, or get(position) in initData throws.
     */
    public static MaterialBuyFragment newInstance(int position, ArrayList<ConsumablesInfo> list) {
        Bundle args = new Bundle();
        MaterialBuyFragment fragment = new MaterialBuyFragment();
        args.putParcelableArrayList("ConsumablesList", list);
        args.putInt("Position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_material_buy, container, false);
        initView(rootView);
        // Built from the base handler so the device requests made later, the re-fetch after a
        // reset and the reset itself, can be sent from this page.
        deviceNetManager = new DeviceNetManager(getContext(), baseHandler);
        setListeners();
        // initData writes into the views found by initView, so it must run after it.
        initData();
        return rootView;
    }

    private void initView(View rootView) {
        mBackImage = rootView.findViewById(R.id.title_back);
        mMaterialImage = rootView.findViewById(R.id.material_image);
        mTitleText = rootView.findViewById(R.id.title_name);
        mPercentText = rootView.findViewById(R.id.material_tv_percent);
        mRemainingText = rootView.findViewById(R.id.material_tv_remaining);
        mContentText = rootView.findViewById(R.id.material_tv_content);
        mTipText = rootView.findViewById(R.id.material_tv_tip);
        mResetImage = rootView.findViewById(R.id.material_buy_reset_image);
        mBuyNow = rootView.findViewById(R.id.material_buy_rl_compras);
    }

    private void setListeners() {
        mBackImage.setOnClickListener(this);
        mResetImage.setOnClickListener(this);
        mBuyNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                break;
            case R.id.material_buy_reset_image:
                showResetDialog(mConsumablesInfo);
                break;
            case R.id.material_buy_rl_compras:
                goToBuyNow();
                break;
        }
    }

    @Override
    public void onMsgCallBack(SocketMessage message) {
        super.onMsgCallBack(message);
        String pushTag = message.getPushTag();
        final String pushContent = message.getPushContent();
        // Only pushes on this tag are parsed; the controller field inside decides whether the
        // payload answers a reset or a fetch.
        if (pushTag != null && pushTag.equals("sweeper-transmit/to_bind")) {
            Gson gson = new Gson();
            CommPush commPush = gson.fromJson(pushContent, CommPush.class);
            String controller = commPush.getController();
            if (controller != null && controller.equals("set_consumables")) {
                // The loading indicator is dismissed whatever the result; only result 0 leads to a
                // re-fetch, so a failed reset leaves the shown figures unchanged.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                if (commPush.getResult() == 0) {
                    // Re-reading after a successful reset brings a get_consumables reply, which
                    // the branch below turns into new usage and percentage values.
                    deviceNetManager.getConsumablesInfo(true);
                }
            }
            if (controller != null && controller.equals("get_consumables")) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                ConsumablesRsp consumablesRsp = null;
                // Only NumberFormatException is caught here; if parsing yields no object, the
                // reply is dropped without touching the view.
                try {
                    consumablesRsp = gson.fromJson(pushContent, ConsumablesRsp.class);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (consumablesRsp == null)
                    return;
                // The usage values are applied by index, in the list's order: side brush, mop
                // (dishcloth), filter, main brush.
                int[] usageTimeArray = new int[]{consumablesRsp.getSide_brush(), consumablesRsp.getDishcloth(), consumablesRsp.getFilter(), consumablesRsp.getMain_brush()};
                // Bounding by both lengths stops at four items and also copes with a shorter list.
                for (int i = 0; i < usageTimeArray.length && i < mConsumablesList.size(); i++) {
                    LogUtils.i(TAG, "setUsageTime " + i + " time : " + usageTimeArray[i]);
                    mConsumablesList.get(i).setUsageTime(usageTimeArray[i]);
                }

                // The position keys into the list order, so it shows the same item that was
                // opened.
                mConsumablesInfo = mConsumablesList.get(mPosition);
                // Remaining time is clamped at zero so an over-used part shows 0% instead of a
                // negative value.
                int remainTime = mConsumablesInfo.getTotalTime() - mConsumablesInfo.getUsageTime();
                if (remainTime <= 0) {
                    remainTime = 0;
                }
                // Worked example: total 220 and usage 55 give remainTime 165, and 165 / 220 * 100
                // = 75, shown as "75%"; usage 250 gives -30, which is clamped to 0, so "0%". Float
                // division keeps the fraction until the rounding.
                int percentage = Math.round((float) remainTime / (float) mConsumablesInfo.getTotalTime() * 100);
                // Both results are written back onto the list entry, so the object carries the
                // same figures the text views show.
                mConsumablesInfo.setRemainingTime(remainTime);
                mConsumablesInfo.setPercentage(percentage);
                mPercentText.setText(MessageFormat.format("{0}%", mConsumablesInfo.getPercentage()));
                mRemainingText.setText(MessageFormat.format("{0} {1} {2}",
                        mConsumablesInfo.getRemainingTime(),
                        mContext.getString(R.string.consumables_remaining_time),
                        mContext.getString(R.string.consumables_remaining)));
            }
        }
    }

    /**
     * Reads the arguments, then fills every view from the selected item; the description and tip
     * depend on the type, where 1 is the main brush, 2 the side brush, 3 the filter and 4 the mop.
     * Any other type leaves the content empty and the tip null.
     */
    private void initData() {
        String contentString = "";
        SpannableString tipString = null;
        if (getArguments() != null) {
            mPosition = getArguments().getInt("Position");
            mConsumablesList = getArguments().getParcelableArrayList("ConsumablesList");
            mConsumablesInfo = mConsumablesList.get(mPosition);
        }
        Log.e(TAG, "initData: mConsumablesInfo" + mConsumablesInfo.toString());
        mMaterialImage.setImageResource(mConsumablesInfo.getResId());
        mTitleText.setText(mConsumablesInfo.getName());
        // On first display the percentage and remaining time are whatever the list entry already
        // holds; they are recomputed only when a get_consumables reply arrives.
        mPercentText.setText(MessageFormat.format("{0}%", mConsumablesInfo.getPercentage()));
        mRemainingText.setText(MessageFormat.format("{0} {1} {2}",
                mConsumablesInfo.getRemainingTime(),
                mContext.getString(R.string.consumables_remaining_time),
                mContext.getString(R.string.consumables_remaining)));

        if (mConsumablesInfo.getType() == 1) {
            contentString = getString(R.string.consumables_main_brush_content);
            tipString = getSpannableString(getString(R.string.consumables_main_brush_tip), getString(R.string.consumables_mop_tip0));
        } else if (mConsumablesInfo.getType() == 2) {
            contentString = getString(R.string.consumables_side_brush_content);
            tipString = getSpannableString(getString(R.string.consumables_side_brush_tip), getString(R.string.consumables_mop_tip0));
        } else if (mConsumablesInfo.getType() == 3) {
            contentString = getString(R.string.consumables_filter_content);
            tipString = getSpannableString(getString(R.string.consumables_filter_tip), getString(R.string.consumables_mop_tip0));
        } else if (mConsumablesInfo.getType() == 4) {
            contentString = getString(R.string.consumables_mop_content);
            tipString = getSpannableString(getString(R.string.consumables_mop_tip), getString(R.string.consumables_mop_tip0));
        }

        mContentText.setText(contentString);
        mTipText.setText(tipString);
    }

    /**
     * Bolds the first subTip.length() characters of tip, so only the length of subTip matters, not
     * its text; subTip must not be longer than tip, or setSpan throws.
     */
    private SpannableString getSpannableString(String tip, String subTip) {
        SpannableString ss = new SpannableString(tip);
        StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
        ss.setSpan(bss, 0, subTip.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * The parameter only feeds the message text; the confirm action reads the mConsumablesInfo
     * field when it is pressed.
     */
    private void showResetDialog(final ConsumablesInfo consumablesInfo) {
        new RobotDialog(mBaseActivity).builder()
                .setTitle(mContext.getString(R.string.consumables_reset))
                .setMessage(mContext.getString(R.string.consumables_reset_message, consumablesInfo.getName()))
                .setPositiveButton(mContext.getString(R.string.confirm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends the reset to the device; the matching set_consumables push
                                // then triggers the re-fetch in onMsgCallBack.
                                deviceNetManager.resetConsumables(mConsumablesInfo, true);
                            }
                        })
                .setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    /**
     * Opens the store page with a VIEW intent; if no installed app can handle it, the
     * ActivityNotFoundException is logged and nothing else happens.
     */
    private void goToBuyNow() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            String url = "https://store.example/es/repuestos/599-kit-de-repuestos.html";
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "startAppStoreActivity ActivityNotFoundException" + e);
        }
    }
}
