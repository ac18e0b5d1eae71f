/*
 * Forgot-password screen that collects an email account and a verification code, then hands both
 * to ActivityReset. Edits and focus changes on the two fields restyle them, clear or set the
 * shared error tip, and re-run updateButtonView, which enables Next only when both inputs pass.
 * Tapping get-code validates the account and sends the request through userNetManager, built in
 * initViews with baseHandler. It also starts the countdown on the get-code text view. Server
 * replies come back through onMsgCallBack, which shows any error for the auth-code service.
 * setListeners dereferences the views found in initViews, so those views must be assigned first.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorix.v2.utils.LogUtils;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.common.TimeCountUtil;
import com.quadanex.cleanrobot.config.app.CheckUtil;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.model.UserNetManager;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.ui.base.MBaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 忘记密码
 */
public class ActivityForgetPsw extends MBaseActivity {
    /**
     * Tag used by LogUtils in updateErrorTipView.
     */
    private static final String TAG = "ActivityForgetPsw";
    private EditText mAccountEditText;
    private EditText mCodeEditText;
    private ImageView mAccountImage;
    private ImageView mCodeImage;
    private TextView mGetCodeTextView;
    private Button mNextButton;
    private TextView mErrorTipTextView;
    private UserNetManager userNetManager;
    /**
     * Created once in initViews and released in onDestroy.
     */
    private TimeCountUtil mTimeCount;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_forget_psw);
        setTitleName(getString(R.string.login_recover_password));

        mAccountEditText = findViewById(R.id.forget_password_account_edit);
        mCodeEditText = findViewById(R.id.forget_password_code_edit);
        mAccountImage = findViewById(R.id.forget_password_account_image);
        mCodeImage = findViewById(R.id.forget_password_code_image);
        mGetCodeTextView = findViewById(R.id.forget_password_get_code);;
        mNextButton = findViewById(R.id.forget_psw_button);;
        mErrorTipTextView = findViewById(R.id.forget_psw_error_tip);

        if (mTimeCount == null) {
            // Arguments are 60 * 5 * 1000 = 300000 ms (five minutes) and 1000 ms; the null check
            // keeps an existing instance if initViews runs again.
            mTimeCount = new TimeCountUtil(mGetCodeTextView, 60 * 5 * 1000, 1000);
        }

        Intent intent = getIntent();

        if (intent == null)
            return;

        String account = intent.getStringExtra("account");
        if (!TextUtils.isEmpty(account)) {
            mAccountEditText.setText(account);
            // Moves the cursor to the end of the prefilled account so typing appends.
            mAccountEditText.setSelection(account.length());
        } else {
            mAccountEditText.setText("");
        }

        userNetManager = new UserNetManager(this, baseHandler);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mGetCodeTextView.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        mAccountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit first clears the error tip and the red styling, then re-checks whether
                // Next may be enabled.
                updateErrorTipView("");
                setAccountEditStatus(false);
                updateButtonView();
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
                // Same reset as for the account field, applied to the code field.
                updateErrorTipView("");
                setCodeEditStatus(false);
                updateButtonView();
            }
        });
        mAccountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setAccountEditStatus(false);
                } else {
                    String account = mAccountEditText.getText().toString().trim();
                    // On blur the account is valid only if both CheckUtil checks pass, the same
                    // test updateButtonView uses.
                    boolean b = CheckUtil.isEmail(account) && CheckUtil.isCorrectEmail(account);
                    setAccountEditStatus(!b);
                    if (!b) {
                        updateErrorTipView(getString(R.string.login_invalid_email));
                    }
                }
            }
        });
        mCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setCodeEditStatus(false);
                } else {
                    String auth_code = mCodeEditText.getText().toString().trim();
                    // Only length is checked: "12345" fails and "123456" passes, with no upper
                    // bound and no digit check.
                    boolean b = (TextUtils.isEmpty(auth_code) || auth_code.length() < 6);
                    setCodeEditStatus(b);
                    if (b) {
                        updateErrorTipView(getString(R.string.login_code_length));
                    }
                }
            }
        });
    }

    /**
     * status true means the account is wrong and shows the red icon and error background. false
     * restores the normal background and picks the blue icon when focused, grey otherwise.
     */
    private void setAccountEditStatus(boolean status) {
        //true: 账号错误
        if (status) {
            mAccountImage.setImageResource(R.drawable.ic_mail_red);
            mAccountEditText.setBackground(getResources().getDrawable(R.drawable.shape_background_corner_error));
        } else {
            if (mAccountEditText.hasFocus()) {
                mAccountImage.setImageResource(R.drawable.ic_mail_blue);
            } else {
                mAccountImage.setImageResource(R.drawable.ic_mail_grey);
            }
            mAccountEditText.setBackground(getResources().getDrawable(R.drawable.selector_edit_text));
        }
    }

    /**
     * Same styling rules as setAccountEditStatus, using the code field and its icons.
     */
    private void setCodeEditStatus(boolean status) {
        if (status) {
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.forget_password_get_code:
                getSmsCode();
                break;
            case R.id.forget_psw_button:
                goToNext();
                break;
        }
    }

    /**
     * Only the auth-code service is handled here; a code of 0 needs no action beyond dismissing
     * the loading state.
     */
    @Override
    public void onMsgCallBack(SocketMessage socketMessage) {
        super.onMsgCallBack(socketMessage);
        String service = socketMessage.getService();
        int code = socketMessage.getCode();

        // Messages without a service name are ignored before userNetManager sees them.
        if (TextUtils.isEmpty(service))
            return;

        // Called with true for every non-empty service, before the auth-code filter below.
        userNetManager.isContainService(service, true);

        if (service.equals("sweeper-app-user/auth/obtain_authcode")) {
            // Loading is dismissed whether the request succeeded or failed.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
            if (code != 0) {
                showErrorMessage(code);
                return;
            }
        }
    }

    private void showErrorMessage(int code) {
        // Runs on the UI thread because it updates the error tip view. Codes not listed leave msg
        // empty, which hides the tip, and 11 and 23 both map to "user not exists".
        runOnUiThread(() -> {
            String msg = "";
            switch (code) {
                case 12:
                    msg = getString(R.string.login_invalid_request_parameter);
                    break;
                case 22:
                    msg = getString(R.string.login_user_already_exists);
                    break;
                case 11:
                case 23:
                    msg = getString(R.string.login_user_not_exists);
                    break;
                case 9:
                    msg = getString(R.string.login_error_code_not_exist);
                    break;
            }
            updateErrorTipView(msg);
        });
    }

    /**
     * 去重置密码界面
     */
    private void goToNext() {
        // No validation here; Next is reachable only when updateButtonView has enabled it. The
        // trimmed account goes under "number" and the code under "code".
        String number = mAccountEditText.getText().toString().trim();
        String code = mCodeEditText.getText().toString().trim();
        Intent intent = new Intent(this, ActivityReset.class);
        intent.putExtra("number", number);
        intent.putExtra("code", code);
        startActivity(intent);
    }

    /**
     * 获取验证码
     */
    private void getSmsCode() {
        String account = mAccountEditText.getText().toString().trim();
        // Empty input is checked first so it gets its own message. After that only isCorrectEmail
        // is checked, not isEmail.
        if (TextUtils.isEmpty(account)) {
            setAccountEditStatus(true);
            updateErrorTipView(getString(R.string.login_account_not_null));
            return;
        }

        if (!CheckUtil.isCorrectEmail(account)) {
            setAccountEditStatus(true);
            updateErrorTipView(getString(R.string.login_input_correct_email));
            return;
        }

        getAuthCode(account);
    }

    /**
     * 获取验证码
     *
     * @param account
     */
    private void getAuthCode(String account) {
        // The countdown starts and the tip clears as soon as the request is sent, not when the
        // reply arrives. onMsgCallBack shows any error later without cancelling the countdown.
        userNetManager.getAuthCode(account, true);
        mTimeCount.start();
        updateErrorTipView("");
    }

    /**
     * 更新按钮状态
     */
    private void updateButtonView() {
        // Disabled first, so each failing check can simply return. For example, a valid email with
        // code "1234" returns at the length check and leaves the button disabled.
        mNextButton.setEnabled(false);
        String account = mAccountEditText.getText().toString().trim();
        boolean b = CheckUtil.isEmail(account) && CheckUtil.isCorrectEmail(account);
        if (!b) {
            return;
        }

        String auth_code = mCodeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(auth_code) || auth_code.length() < 6) {
            return;
        }
        mNextButton.setEnabled(true);
    }

    /**
     * 错误提示
     *
     * @param text
     */
    private void updateErrorTipView(String text) {
        // Logs every call at error level, including the empty text used to clear the tip.
        LogUtils.e(TAG, "updateErrorTipText : " + text);
        // Empty text hides the tip entirely instead of leaving a blank line.
        if (TextUtils.isEmpty(text)) {
            mErrorTipTextView.setVisibility(View.GONE);
        } else {
            mErrorTipTextView.setVisibility(View.VISIBLE);
        }
        mErrorTipTextView.setText(text);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before the activity and its text view are torn down; nulling lets
        // initViews create a fresh one.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
        super.onDestroy();
    }
}
