/*
 * A screen for changing the account email. The user types the current email, requests a
 * verification code, enters the new email twice and saves. Focus listeners check each field as it
 * loses focus, text watchers clear errors while typing, and each of the four fields gets an icon
 * and background state, with one shared tip line for errors. Saving checks the fields in order and
 * sends the change through UserNetManager. onMsgCallBack then shows success and opens login, or
 * shows the matching error text. A countdown timer starts after each code request and is cancelled
 * in onDestroy.
 */
package com.quadanex.cleanrobot.ui.home.fragment.user;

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

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.cache.SharedPreferenceCache;
import com.quadanex.cleanrobot.common.TimeCountUtil;
import com.quadanex.cleanrobot.config.app.CheckUtil;
import com.quadanex.cleanrobot.model.UserNetManager;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.trip.RobotToast;
import com.quadanex.cleanrobot.ui.base.BaseFragment;

/**
 * Extends BaseFragment, which supplies rootView, mContext, mBaseActivity and baseHandler. It also
 * acts as the click listener for the back, save and get-code views.
 */
public class ModifyEmailFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mBackImage;
    private TextView mSaveText;
    private TextView mTitleText;
    private EditText mCurrentEditText;
    private EditText mCodeEditText;
    private EditText mNewEmailEditText;
    private EditText mNewConfirmEmailEditText;
    private TextView mErrorTipText;
    private TextView mGetCodeText;
    private ImageView mCurrentImage;
    private ImageView mCodeImage;
    private ImageView mEmailNewImage;
    private ImageView mEmailNewConfirmImage;

    /**
     * Bound to mGetCodeText in onCreateView and restarted on every successful code request. It is
     * nulled in onDestroy, so the null check in onCreateView keeps one timer for the fragment's
     * life.
     */
    private TimeCountUtil mTimeCount;//验证码有效时间计时

    /**
     * Built in onCreateView with baseHandler. It sends both the code request and the modify-email
     * request.
     */
    private UserNetManager userNetManager;

    //当前操作是否为请求验证码
    private boolean mIsGetCode = true;


    /**
     * The arguments Bundle is empty. It is set so that a later caller can add arguments without
     * changing how the fragment is built.
     */
    public static ModifyEmailFragment newInstance() {
        Bundle args = new Bundle();
        ModifyEmailFragment fragment = new ModifyEmailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view must be inflated before initView, and initView must run before setListeners and
        // the timer, since both use the views it finds.
        rootView = inflater.inflate(R.layout.fragment_modify_email, container, false);
        initView(rootView);
        setListeners();
        if (mTimeCount == null) {
            // The timer runs for 300000 ms (five minutes) with 1000 ms ticks, tied to the get-code
            // text view.
            mTimeCount = new TimeCountUtil(mGetCodeText, 300000L, 1000L);
        }
        userNetManager = new UserNetManager(getContext(), baseHandler);
        return rootView;
    }

    @Override
    public void onClick(View v) {

        // Only the get-code and save views have a case here; any other id, the back image
        // included, falls through to default and does nothing.
        switch (v.getId()) {
            case R.id.modify_email_get_code:
                getCode();
                break;
            case R.id.modify_email_save_text:
                SaveModifyEmail();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMsgCallBack(SocketMessage message) {
        super.onMsgCallBack(message);
        int code = message.getCode();
        String service = message.getService();
        // This runs before the empty check below, so a message without a service still reaches
        // isContainService.
        userNetManager.isContainService(service,true);

        if (TextUtils.isEmpty(service)) {
            return;
        }
        //修改邮箱
        if (service.equals("sweeper-app-user/app/user/modify_email")) {
            // Code 0 means success: a toast is shown and startActivityLogin(true) is called. Any
            // other code goes to showErrorMessage.
            if (code == 0) {
                RobotToast.getInstance().show(mContext,getString(R.string.set_success));
                mBaseActivity.startActivityLogin(true);
            }else{
                showErrorMessage(code);
            }
        }
    }


    private void initView(View view) {
        mBackImage = view.findViewById(R.id.title_back);
        mTitleText =  view.findViewById(R.id.title_name);
        mSaveText = view.findViewById(R.id.modify_email_save_text);
        mCurrentEditText = view.findViewById(R.id.modify_email_current_edit);
        mCodeEditText = view.findViewById(R.id.modify_email_current_code_edit);
        mGetCodeText = view.findViewById(R.id.modify_email_get_code);
        mNewEmailEditText = view.findViewById(R.id.modify_email_edit_new);
        mNewConfirmEmailEditText = view.findViewById(R.id.modify_email_edit_new_confirm);
        mErrorTipText = view.findViewById(R.id.modify_email_error_tip);
        mCurrentImage = view.findViewById(R.id.modify_email_current_image);
        mCodeImage = view.findViewById(R.id.modify_email_code_image);
        mEmailNewImage = view.findViewById(R.id.modify_email_image_new);
        mEmailNewConfirmImage = view.findViewById(R.id.modify_email_image_new_confirm);

        mTitleText.setText(mContext.getString(R.string.setting_sail_mail));
        // Pre-fills the current-email field from the "appConfigue" preference under the key
        // "mobile". The cursor moves to the end so the user can edit from there.
        String emailCache = SharedPreferenceCache.getFromCache(getContext(), "appConfigue", "mobile");
        if (!TextUtils.isEmpty(emailCache)) {
            mCurrentEditText.setText(emailCache);
            mCurrentEditText.setSelection(emailCache.length());
        }
    }

    private void setListeners() {
        mBackImage.setOnClickListener(this);
        mSaveText.setOnClickListener(this);
        mGetCodeText.setOnClickListener(this);

        mCurrentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //当原邮箱输入框发生变化时，把错误提示清空,背景恢复
                updateErrorTipView("");
                setEmailEditStatus(false);
                setCodeEditStatus(false);
                setEmailNewEditStatus(false);
                setEmailNewConformEditStatus(false);
            }
        });

        mCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //当验证码输入框发生变化时，把错误提示清空,背景恢复
                updateErrorTipView("");
                setCodeEditStatus(false);
            }
        });

        mCurrentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the field gains focus, all four fields are reset. When it loses focus, the
                // text is trimmed and must pass both isEmail and isCorrectEmail, otherwise the
                // field turns red and the invalid-email tip appears.
                boolean isValid = false;
                if (hasFocus) {
                    setEmailEditStatus(false);
                    setCodeEditStatus(false);
                    setEmailNewEditStatus(false);
                    setEmailNewConformEditStatus(false);
                } else {
                    String username = mCurrentEditText.getText().toString().trim();
                    if (CheckUtil.isEmail(username) && CheckUtil.isCorrectEmail(username)) {
                        isValid = true;
                    }
                    setEmailEditStatus(!isValid);
                    if (!isValid) {
                        updateErrorTipView(getString(R.string.login_invalid_email));
                    }
                }
            }
        });

        mCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                boolean isError = false;
                if (hasFocus) {
                    //输入获焦，背景恢复
                    setCodeEditStatus(false);
                } else {
                    String code = mCodeEditText.getText().toString().trim();
                    // Any trimmed code shorter than 6 characters is an error. For example, "12345"
                    // has length 5 and turns the code field red with the code-length tip; an empty
                    // field fails the same way.
                    if (TextUtils.isEmpty(code) || code.length() < 6) {
                        isError = true;
                    }
                    setCodeEditStatus(isError);
                    if (isError) {
                        updateErrorTipView(getString(R.string.login_code_length));
                    }
                }
            }
        });

        mNewEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //当新邮箱输入框发生变化时，把错误提示清空,背景恢复
                updateErrorTipView("");
                setEmailNewEditStatus(false);
                setEmailNewConformEditStatus(false);
            }
        });

        mNewConfirmEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //当确认邮箱输入框发生变化时，把错误提示清空,背景恢复
                updateErrorTipView("");
                setEmailNewEditStatus(false);
                setEmailNewConformEditStatus(false);
            }
        });

        mNewEmailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The new-email field uses the same check as the current field, but when it gains
                // focus it resets only its own state.
                boolean isValid = false;
                if (hasFocus) {
                    setEmailNewEditStatus(false);
                } else {
                    String username = mNewEmailEditText.getText().toString().trim();
                    if (CheckUtil.isEmail(username) && CheckUtil.isCorrectEmail(username)) {
                        isValid = true;
                    }
                    setEmailNewEditStatus(!isValid);
                    if (!isValid) {
                        updateErrorTipView(getString(R.string.login_invalid_email));
                    }
                }
            }
        });

        mNewConfirmEmailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The confirm field is checked on its own here; whether it matches the new email
                // is checked only on save.
                boolean isValid = false;
                if (hasFocus) {
                    setEmailNewConformEditStatus(false);
                } else {
                    String username = mNewConfirmEmailEditText.getText().toString().trim();
                    if (CheckUtil.isEmail(username) && CheckUtil.isCorrectEmail(username)) {
                        isValid = true;
                    }
                    setEmailNewConformEditStatus(!isValid);
                    if (!isValid) {
                        updateErrorTipView(getString(R.string.login_invalid_email));
                    }
                }
            }
        });
    }


    //设置邮箱输入框状态
    private void setEmailEditStatus(boolean isError) {
        // An error shows the red icon and the error background. Without an error, the icon is blue
        // while the field has focus and grey otherwise, and the selector background comes back.
        // Focus listeners call this after the focus change, so hasFocus already shows the new
        // state.
        if (isError) {
            mCurrentImage.setImageResource(R.drawable.ic_mail_red);
            mCurrentEditText.setBackground(getResources().getDrawable(R.drawable.shape_background_corner_error));
        } else {
            if (mCurrentEditText.hasFocus()) {
                mCurrentImage.setImageResource(R.drawable.ic_mail_blue);
            } else {
                mCurrentImage.setImageResource(R.drawable.ic_mail_grey);
            }
            mCurrentEditText.setBackground(getResources().getDrawable(R.drawable.selector_edit_text));
        }
    }

    //设置验证码输入框状态
    private void setCodeEditStatus(boolean isError) {
        // Same pattern as setEmailEditStatus, using the security icons for the code field.
        if (isError) {
            mCodeImage.setImageResource(R.drawable.ic_sec_red);
            mCodeEditText.setBackground(getResources().getDrawable(R.drawable.shape_background_corner_error));
        } else {
            if (mCodeEditText.hasFocus()) {
                mCodeImage.setImageResource(R.drawable.ic_sec_blue);
            } else {
                mCodeImage.setImageResource(R.drawable.ic_sec_grey);
            }
            mCodeEditText.setBackground(getResources().getDrawable(R.drawable.selector_edit_text));
        }
    }

    //设置新邮箱输入框状态
    private void setEmailNewEditStatus(boolean isError) {
        // Same pattern, applied to the new-email field and its icon.
        if (isError) {
            mEmailNewImage.setImageResource(R.drawable.ic_mail_red);
            mNewEmailEditText.setBackground(getResources().getDrawable(R.drawable.shape_background_corner_error));
        } else {
            if (mNewEmailEditText.hasFocus()) {
                mEmailNewImage.setImageResource(R.drawable.ic_mail_blue);
            } else {
                mEmailNewImage.setImageResource(R.drawable.ic_mail_grey);
            }
            mNewEmailEditText.setBackground(getResources().getDrawable(R.drawable.selector_edit_text));
        }
    }

    //设置确认邮箱输入框状态
    private void setEmailNewConformEditStatus(boolean isError) {
        // Same pattern, applied to the confirm-email field and its icon.
        if (isError) {
            mEmailNewConfirmImage.setImageResource(R.drawable.ic_mail_red);
            mNewConfirmEmailEditText.setBackground(getResources().getDrawable(R.drawable.shape_background_corner_error));
        } else {
            if (mNewConfirmEmailEditText.hasFocus()) {
                mEmailNewConfirmImage.setImageResource(R.drawable.ic_mail_blue);
            } else {
                mEmailNewConfirmImage.setImageResource(R.drawable.ic_mail_grey);
            }
            mNewConfirmEmailEditText.setBackground(getResources().getDrawable(R.drawable.selector_edit_text));
        }
    }

    /**
     * 刷新错误提示
     */
    private void updateErrorTipView(String note) {
        // An empty note hides the tip with GONE, so the space is removed; the text is set either
        // way, so passing "" also clears old text.
        if (TextUtils.isEmpty(note)) {
            mErrorTipText.setVisibility(View.GONE);
        } else {
            mErrorTipText.setVisibility(View.VISIBLE);
        }
        mErrorTipText.setText(note);
    }

    /**
     * 错误码显示
     */
    private void showErrorMessage(int code) {
        // The view changes are posted with runOnUiThread so they run on the main thread whatever
        // thread calls this.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Codes 20, 11, 12 and 9 each show the string resource named in their case. Any
                // other code leaves the current tip unchanged.
                switch (code) {
                    case 20:
                        updateErrorTipView(getString(R.string.login_original_psw_error));
                        break;
                    case 11:
                        updateErrorTipView(getString(R.string.login_user_not_exists));
                        break;
                    case 12:
                        updateErrorTipView(getString(R.string.login_invalid_request_parameter));
                        break;
                    case 9:
                        updateErrorTipView(getString(R.string.login_error_code_not_exist));
                        break;

                    default:
                        break;
                }
            }
        });
    }

    //请求验证码
    private void getCode() {
        // Marks the current action as a code request; SaveModifyEmail sets it to false.
        mIsGetCode = true;
        String account = mCurrentEditText.getText().toString().trim();
        // An empty account gets its own tip. Otherwise only isCorrectEmail is checked here, while
        // the focus listener and save also need isEmail.
        if (TextUtils.isEmpty(account)) {
            setEmailEditStatus(true);
            updateErrorTipView(getString(R.string.login_account_not_null));
        } else if (CheckUtil.isCorrectEmail(account)) {
            getAuthCode(account);
        } else {
            setEmailEditStatus(true);
            updateErrorTipView(getString(R.string.login_input_correct_email));
        }
    }


    //保存修改的邮箱
    private void SaveModifyEmail() {
        // The checks run in field order and each one returns on failure, so only the first bad
        // field is marked and only one tip is shown.
        mIsGetCode = false;
        String mailCurrent = mCurrentEditText.getText().toString().trim();
        boolean isValid = CheckUtil.isEmail(mailCurrent) && CheckUtil.isCorrectEmail(mailCurrent);
        if (!isValid) {
            setEmailEditStatus(true);
            updateErrorTipView(getString(R.string.login_invalid_email));
            return;
        }
        String mailNew = mNewEmailEditText.getText().toString().trim();
        isValid = CheckUtil.isEmail(mailNew) && CheckUtil.isCorrectEmail(mailNew);
        if (!isValid) {
            setEmailNewEditStatus(true);
            updateErrorTipView(getString(R.string.login_invalid_email));
            return;
        }
        String mailNewConfirm = mNewConfirmEmailEditText.getText().toString().trim();
        isValid = CheckUtil.isEmail(mailNewConfirm) && CheckUtil.isCorrectEmail(mailNewConfirm);
        if (!isValid) {
            setEmailNewConformEditStatus(true);
            updateErrorTipView(getString(R.string.login_invalid_email));
            return;
        }
        if (!TextUtils.equals(mNewEmailEditText.getText().toString().trim(),
                mNewConfirmEmailEditText.getText().toString().trim())) {
            setEmailNewEditStatus(true);
            setEmailNewConformEditStatus(true);
            updateErrorTipView(mContext.getString(R.string.setting_sail_mail_new_repeat_inconsistent));
            return;
        }
        // This is reached only after the current, new and confirm emails are all valid and the new
        // and confirm emails match. The code field is not checked on this path.
        modifyEmailOrPhone();

    }

    /**
     * 修改邮箱
     */
    private void modifyEmailOrPhone() {
        String emailCurrent = mCurrentEditText.getText().toString().trim();
        // The new email is read from the confirm field, which equals the new field once
        // SaveModifyEmail has passed. It is passed to modifyEmail twice, along with the current
        // email, the constant "1003", AppCache.uid as a string and the trimmed code.
        String emailNew = mNewConfirmEmailEditText.getText().toString().trim();
        String code = mCodeEditText.getText().toString().trim();
        userNetManager.modifyEmail(emailCurrent, "1003", emailNew, String.valueOf(AppCache.uid),emailNew, code, true);

    }

    /**
     * 获取验证码
     *
     * @param account 邮箱账号
     */
    private void getAuthCode(String account) {
        // The timer restarts on every successful request, and any tip shown from an earlier error
        // is cleared afterwards.
        userNetManager.getAuthCode(account, true);
        //从新开始计时
        mTimeCount.start();
        updateErrorTipView("");
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled so it stops ticking after the fragment is destroyed, and it is
        // nulled so that a new onCreateView builds a fresh one.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
        super.onDestroy();
    }
}
