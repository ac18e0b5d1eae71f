/*
 * Edits either the robot's nickname or the user's nickname, chosen by the Type argument. The field
 * is pre-filled from AppCache. Save trims the text and rejects it when it is empty or when
 * containsEmoji finds a character outside the allowed ranges; otherwise it sends the name through
 * DeviceNetManager or UserNetManager. The reply arrives in onMsgCallBack, keyed by service path: a
 * successful robot rename updates AppCache.alia and stays on the page, while a successful user
 * rename closes the page.
 */
package com.quadanex.cleanrobot.ui.home.fragment.device;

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

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.model.DeviceNetManager;
import com.quadanex.cleanrobot.model.UserNetManager;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.trip.RobotToast;
import com.quadanex.cleanrobot.ui.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 机器人名称
 */
public class RobotNameFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Values of the Type argument. Any other value leaves the title and field unset in initViews
     * and makes Save do nothing.
     */
    public static final int TYPE_USER_NAME = 0X01;  //用户名称
    public static final int TYPE_ROBOT_NAME = 0X02; //机器人名称

    private ImageView mBackImage;
    private TextView mTitleText;
    private TextView mSaveText;
    private ImageView mClearImage;
    private EditText mNameEditText;
    private TextView mErrorTipTextView;
    private int mType = TYPE_ROBOT_NAME;

    private DeviceNetManager deviceNetManager;
    private UserNetManager userNetManager;
    /**
     * Trimmed text captured on each Save tap, before validation. The robot-rename success reply
     * copies it into AppCache.alia.
     */
    private String mNickName = "";


    public static RobotNameFragment newInstance(int type) {
        Bundle args = new Bundle();
        RobotNameFragment fragment = new RobotNameFragment();
        // Stored as a boxed Integer through putSerializable; initViews reads it back with getInt.
        args.putSerializable("Type", type);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 检测是否有emoji表情
     * */
    public static boolean containsEmoji(String source) {
        // Returns true as soon as one char fails isEmojiCharacter, and false for an empty string.
        // It checks UTF-16 chars, not code points, so an emoji such as U+1F600, stored as the
        // surrogates 0xD83D 0xDE00, is caught by its first half. Plain letters and CJK characters
        // fall in 0x20 to 0xD7FF and pass.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                //判断到了这里表明，确认有表情字符
                return true;
            }
        }
        return false;
    }

    private static boolean isEmojiCharacter(char codePoint) {
            // True for NUL, tab, line feed, carriage return and chars in 0x20 to 0xD7FF or 0xE000
            // to 0xFFFD. Other control chars, surrogate halves, 0xFFFE and 0xFFFF return false,
            // and containsEmoji then rejects the text.
            return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                    (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                    ((codePoint >= 0xE000) && (codePoint <= 0xFFFD));
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_robot_name, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {

        mBackImage = (ImageView) view.findViewById(R.id.title_back);
        mTitleText = (TextView) view.findViewById(R.id.title_name);
        mSaveText = (TextView) view.findViewById(R.id.robot_name_save_text);
        mClearImage = (ImageView) view.findViewById(R.id.setting_image_clear);
        mNameEditText = (EditText) view.findViewById(R.id.setting_edit_device_name);
        mErrorTipTextView = (TextView) view.findViewById(R.id.setting_error_tip);

        // Reads the type stored by newInstance, falling back to the robot name; this replaces any
        // value given earlier through setType.
        mType = getArguments().getInt("Type", TYPE_ROBOT_NAME);
        if (mType == TYPE_ROBOT_NAME) {
            mTitleText.setText(mContext.getString(R.string.setting_device_name));
            mNameEditText.setText(AppCache.alia != null ? AppCache.alia : "");
            mNameEditText.setHint(getString(R.string.setting_device_name_enter));
        } else if (mType == TYPE_USER_NAME) {
            mTitleText.setText(mContext.getString(R.string.setting_name));
            mNameEditText.setText(AppCache.nikeName != null ? AppCache.nikeName : "");
            mNameEditText.setHint(getString(R.string.setting_name_enter));
        }

        mBackImage.setOnClickListener(this);
        mSaveText.setOnClickListener(this);
        mClearImage.setOnClickListener(this);

        // Any edit to the text hides the error tip by passing an empty message.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateErrorTipView("");
            }
        };
        mNameEditText.addTextChangedListener(textWatcher);

        deviceNetManager = new DeviceNetManager(getContext(), baseHandler);
        userNetManager = new UserNetManager(getContext(), baseHandler);

    }


    @Override
    public void onMsgCallBack(SocketMessage socketMessage) {
        super.onMsgCallBack(socketMessage);
        String service = socketMessage.getService();
        int code = socketMessage.getCode();

        // Services are matched by substring, and both branches dismiss the loading indicator
        // before checking the code.
        if (!TextUtils.isEmpty(service) &&service.contains("sweeper-robot-center/app/modify_nickname")) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
            // On success the cached robot alias becomes the name captured at Save and the field is
            // reset to it; the page stays open.
            if (code == 0) {
                AppCache.alia = mNickName;
                mNameEditText.setText(AppCache.alia == null ? "" : AppCache.alia);
                RobotToast.getInstance().show(mContext, getString(R.string.set_success));
            } else {
                RobotToast.getInstance().show(mContext, getString(R.string.set_failed));
            }
        }
        if (!TextUtils.isEmpty(service) && service.contains("sweeper-app-user/app/user/modify_nickname")) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
            // A successful user rename closes the page and shows a toast.
            if (code == 0) {
                pop();
                RobotToast.getInstance().show(mContext, getString(R.string.set_success));
            } else {
                RobotToast.getInstance().show(mContext, getString(R.string.set_failed));
            }
        }
    }



    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_back) {
            pop();
        } else if (i == R.id.setting_image_clear) {
            mNameEditText.setText("");
        } else if (i == R.id.robot_name_save_text) {
            // The type chosen in initViews decides which save path runs. The name is captured here
            // even if validation then rejects it.
            mNickName = mNameEditText.getText().toString().trim();
            if (mType == TYPE_ROBOT_NAME) {
                saveModifyDeviceName();
            } else if (mType == TYPE_USER_NAME) {
                saveModifyUserName();
            }
        }
    }

    /**
     * 错误提示
     *
     */
    private void updateErrorTipView(String errorTip) {
        // Empty or null text hides the tip and anything else shows it; the text is set in both
        // cases.
        if (TextUtils.isEmpty(errorTip)) {
            mErrorTipTextView.setVisibility(View.GONE);
        } else {
            mErrorTipTextView.setVisibility(View.VISIBLE);
        }
        mErrorTipTextView.setText(errorTip);
    }


    /**
     * 保存修改机器人名称
     */
    private void saveModifyDeviceName() {
        // For example, "  Robo " trims to "Robo" and is sent, while "   " trims to empty and only
        // shows the empty-name toast.
        String deviceName = mNameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(deviceName)) {
            RobotToast.getInstance().show(mContext, mContext.getString(R.string.setting_device_name_null));
        } else if (containsEmoji(deviceName)) {
            RobotToast.getInstance().show(mContext, mContext.getString(R.string.setting_device_name_not_support));
        } else {
            deviceNetManager.setDeviceNickname(deviceName, true);
        }
    }


    /**
     * 保存修改用户名称
     */
    private void saveModifyUserName() {
        // Same checks as the device name, but the name is sent through UserNetManager, and its
        // reply is the user modify_nickname service.
        String userName = mNameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            RobotToast.getInstance().show(mContext, mContext.getString(R.string.setting_name_null));
        } else if (containsEmoji(userName)) {
            RobotToast.getInstance().show(mContext, mContext.getString(R.string.setting_name_not_support));
        } else {
            userNetManager.modifyUserNikeName(userName, true);
        }
    }


    public int getType() {
        return mType;
    }

    /**
     * Calling this after the view exists changes which save path onClick uses but does not change
     * the title or the field's text.
     */
    public void setType(int mType) {
        this.mType = mType;
    }
}
