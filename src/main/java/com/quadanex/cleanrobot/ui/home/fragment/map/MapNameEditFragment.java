/*
 * Lets the user rename a stored map of the current device. The current name and map id arrive
 * through the newInstance arguments. initViews shows the name, wires the back, clear and save
 * buttons, and builds a DeviceNetManager on baseHandler. Saving validates the trimmed text and
 * sends the request; the outcome arrives later as a socket push handled in onMsgCallBack, which
 * hides the loading state and either closes the page or reports failure. A static helper also
 * checks strings for code units outside a fixed set.
 */
package com.quadanex.cleanrobot.ui.home.fragment.map;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.model.DeviceNetManager;
import com.quadanex.cleanrobot.model.base.SocketNet;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.base.BaseRsp;
import com.quadanex.cleanrobot.model.bean.base.CommPush;
import com.quadanex.cleanrobot.trip.RobotToast;
import com.quadanex.cleanrobot.ui.base.BaseFragment;

import java.text.MessageFormat;

import org.greenrobot.eventbus.EventBus;

public class MapNameEditFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mBackImage;
    private TextView mTitleText;
    private TextView mSaveText;
    private ImageView mClearImage;
    private EditText mNameEditText;
    private TextView mErrorTipTextView;
    private DeviceNetManager deviceNetManager;
    private String mapName;
    private long mapID;

    /**
     * Both values go in as Serializable and are read back with getString and getLong, which works
     * because a String and a boxed Long are what is stored.
     */
    public static MapNameEditFragment newInstance(String mapName,long mapID) {
        Bundle args = new Bundle();
        MapNameEditFragment fragment = new MapNameEditFragment();
        args.putSerializable("mapName", mapName);
        args.putSerializable("mapID",mapID);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_robot_name, container, false);
        initViews(rootView);
        return rootView;
    }


    private void initViews(View view) {
        mBackImage = view.findViewById(R.id.title_back);
        mTitleText = view.findViewById(R.id.title_name);
        mSaveText = view.findViewById(R.id.robot_name_save_text);
        mClearImage = view.findViewById(R.id.setting_image_clear);
        mNameEditText = view.findViewById(R.id.setting_edit_device_name);
        mErrorTipTextView = view.findViewById(R.id.setting_error_tip);

        mTitleText.setText(mContext.getString(R.string.map_name));
        if (getArguments() != null) {
            mapName = getArguments().getString("mapName");
            mapID = getArguments().getLong("mapID");
        }
        // With no arguments, mapName stays null and MessageFormat renders it as the text "null".
        mNameEditText.setText(MessageFormat.format("{0}", mapName));
        mNameEditText.setHint(getString(R.string.setting_name_enter));

        mBackImage.setOnClickListener(this);
        mSaveText.setOnClickListener(this);
        mClearImage.setOnClickListener(this);
        // Any edit, including the one made by the clear button, hides the error tip through
        // updateErrorTipView.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //取消错误提示
                updateErrorTipView("");
            }
        };
        mNameEditText.addTextChangedListener(watcher);
        // baseHandler is the same handler whose NETWORK_FLAG_TIME_OUT messages onMsgCallBack
        // clears.
        deviceNetManager = new DeviceNetManager(getContext(),baseHandler);
    }



    @Override
    public void onMsgCallBack(SocketMessage socketMessage) {
        super.onMsgCallBack(socketMessage);
        String tag = socketMessage.getPushTag();
        String content = socketMessage.getPushContent();
        // Only bind-channel pushes are handled. The same content is parsed twice: as CommPush for
        // the controller and result, and as BaseRsp for the device id.
        if (tag != null && tag.equals("sweeper-transmit/to_bind")) {
            Gson gson = new Gson();
            CommPush commPush = gson.fromJson(content, CommPush.class);
            String controller = commPush.getController();
            BaseRsp baseRsp = gson.fromJson(content, BaseRsp.class);
            long did = baseRsp.getDid();
            // Replies about any device other than the one in AppCache.devId are dropped, so
            // another robot's answer cannot close this page.
            if (did != AppCache.devId) {
                return;
            }
            if (!TextUtils.isEmpty(controller) && controller.equals("setMapName")) {
                // The NETWORK_FLAG_TIME_OUT message is cleared so its pending callback does not
                // fire after the reply has already arrived.
                if (baseHandler.hasMessages(SocketNet.NETWORK_FLAG_TIME_OUT)) {
                    baseHandler.removeMessages(SocketNet.NETWORK_FLAG_TIME_OUT);
                }
                // The loading state is dismissed for both outcomes. A result of 0 means success,
                // and any other value keeps the page open so the user can retry.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
                if (commPush.getResult() == 0) {
                    pop();
                    RobotToast.getInstance().show(mContext, getString(R.string.set_success));
                } else {
                    RobotToast.getInstance().show(mContext, getString(R.string.set_failed));
                }

            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                pop();
                break;
            case R.id.setting_image_clear:
                mNameEditText.setText("");
                break;
            case R.id.robot_name_save_text:
                // The trimmed text overwrites mapName before validation, even when it is then
                // rejected.
                mapName = mNameEditText.getText().toString().trim();
                if (TextUtils.isEmpty(mapName)) {
                    RobotToast.getInstance().show(getContext(), getResources().getString(R.string.map_name_empty));
                    return;
                }
                // length counts UTF-16 units, so 16 is accepted and 17 is rejected, and a
                // character outside the basic plane, such as an emoji, counts as two.
                if (mapName.length() > 16) {
                    RobotToast.getInstance().show(getContext(), getResources().getString(R.string.map_name_max_length));
                    return;
                }
                // The page closes only when a successful reply reaches onMsgCallBack or the user
                // goes back.
                deviceNetManager.saveMemoryMapName(mapID, mapName,true,true);
                break;
            default:
                break;
        }
    }

    /**
     * 更新提示指示布局
     */
    private void updateErrorTipView(String errorTip) {
        // An empty or null tip hides the view, and the text is set in both cases.
        if (TextUtils.isEmpty(errorTip)) {
            mErrorTipTextView.setVisibility(View.GONE);
        } else {
            mErrorTipTextView.setVisibility(View.VISIBLE);
        }
        mErrorTipTextView.setText(errorTip);
    }

    /**
     * Returns true as soon as one code unit falls outside the set accepted by isEmojiCharacter; an
     * empty string returns false, and null throws NullPointerException. For "a" followed by an
     * emoji, the emoji's first surrogate lies above 0xD7FF and below 0xE000, so the result is
     * true.
     */
    public static boolean containsEmoji(String content) {
        int length = content.length();
        for (int i = 0; i < length; i++) {
            char codePoint = content.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * True for NUL, tab, line feed, carriage return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD;
     * surrogates, other control codes, 0xFFFE and 0xFFFF give false.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD));
    }
}
