/*
 * Runs a password-reset screen that takes a new password twice and submits it with the number and
 * code read from the launching intent. Edits clear the error state and re-evaluate whether the
 * completion button is enabled. Leaving a field with fewer than 6 trimmed characters marks it red
 * with a length tip. A click checks that the two entries match and sends them through
 * UserNetManager. onMsgCallBack handles the reset_password reply: code 0 moves on to login, and
 * other codes become tip text.
 */
package com.quadanex.cleanrobot.ui.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorix.v2.utils.LogUtils;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.model.UserNetManager;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.trip.RobotToast;
import com.quadanex.cleanrobot.ui.base.MBaseActivity;

public class ActivityReset extends  MBaseActivity {

    /**
     * Log tag; updateErrorTipView logs every tip under it, including the empty one used to clear
     * it.
     */
    private static final String TAG = ActivityReset.class.getSimpleName();
    // 密码
    private EditText mPasswordEditText;
    // 密码确认
    private EditText mPasswordConfirmationEditText;
    // 密码图标
    private ImageView mPasswordImage;
    // 密码确认图标
    private ImageView mPasswordConfirmationImage;
    // 密码显示或隐藏,眼睛图标
    private ImageView mShowPasswordImage;
    // 完成按钮
    private Button mResetButton;
    // 错误提示
    private TextView mErrorTipTextView;
    /**
     * True while both password fields are masked. It matches the masking applied in initViews and
     * is flipped by setPasswordView.
     */
    private boolean mIsHidden = true;
    /**
     * Holds the intent extra "code", read in initViews and sent unchanged with the new password;
     * it is null if the extra is absent.
     */
    private String mCode;
    private UserNetManager userNetManager;
    /**
     * Holds the intent extra "number", read in initViews and passed to changePassword together
     * with mCode.
     */
    private String mNumber;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_reset_psw);
        setTitleName(getString(R.string.login_recover_password));

        mPasswordEditText = findViewById(R.id.reset_password_edit);
        mPasswordConfirmationEditText = findViewById(R.id.reset_password_confirmation_edit);
        mPasswordImage = findViewById(R.id.reset_password_image);
        mPasswordConfirmationImage = findViewById(R.id.reset_password_confirmation_image);
        mShowPasswordImage = findViewById(R.id.reset_password_image_eye);
        mErrorTipTextView = findViewById(R.id.reset_psw_error);
        mResetButton = findViewById(R.id.reset_password_completed_button);

        // Both extras are read once here, and resetPassword uses the values they held at launch.
        mNumber = getIntent().getStringExtra("number");
        mCode = getIntent().getStringExtra("code");

        // 显隐密码
        mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mPasswordConfirmationEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        userNetManager = new UserNetManager(this, baseHandler);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mShowPasswordImage.setOnClickListener(this);
        mResetButton.setOnClickListener(this);

        // 监听密码输入框字符的改变
        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing either field clears the tip and that field's red state, then
                // re-evaluates the button.
                updateErrorTipView("");
                setPasswordEditStatus(false);
                updateButtonView();
            }
        });

        // 监听密码确认输入框字符的改变
        mPasswordConfirmationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateErrorTipView("");
                setPasswordConfirmationEditStatus(false);
                updateButtonView();
            }
        });

        // 密码输入框焦点改变事件监听
        mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setPasswordEditStatus(false);
                }
                else {
                    // A trimmed length under 6 fails: "  12345  " counts as 5 and turns the field
                    // red with the length tip.
                    boolean isLess = mPasswordEditText.getText().toString().trim().length() < 6;
                    setPasswordEditStatus(isLess);
                    if (isLess)
                        updateErrorTipView(getString(R.string.login_psw_length));
                }
            }
        });

        // 密码确认输入框焦点改变事件监听
        mPasswordConfirmationEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setPasswordConfirmationEditStatus(false);
                } else {
                    // Mirrors the password check; the two entries are compared only when the
                    // button is clicked.
                    boolean isLess = mPasswordConfirmationEditText.getText().toString().trim().length() < 6;
                    setPasswordConfirmationEditStatus(isLess);
                    if (isLess)
                        updateErrorTipView(getString(R.string.login_psw_length));
                }
            }
        });
    }

    /**
     * 设置密码输入框的状态
     *
     * @param isInputError 密码输入是否错误
     */
    private void setPasswordEditStatus(boolean isInputError) {
        // On error the field gets the red icon and the error background. Otherwise it gets the
        // normal selector background, with a blue icon while focused and grey when not.
        if (isInputError) {
            mPasswordImage.setImageResource(R.drawable.ic_pass_red);
            mPasswordEditText.setBackground(getResources().getDrawable(R.drawable.shape_background_corner_error));
        }
        else {
            if (mPasswordEditText.hasFocus()) {
                mPasswordImage.setImageResource(R.drawable.ic_pass_blue);
            }
            else {
                mPasswordImage.setImageResource(R.drawable.ic_pass_grey);
            }
            mPasswordEditText.setBackground(getResources().getDrawable(R.drawable.selector_edit_text));
        }
    }

    /**
     * 设置密码确认输入框的状态
     *
     * @param isInputError 密码输入是否错误
     */
    private void setPasswordConfirmationEditStatus(boolean isInputError) {
        // Follows the same rules as setPasswordEditStatus, applied to the confirmation field.
        if (isInputError) {
            mPasswordConfirmationImage.setImageResource(R.drawable.ic_pass_red);
            mPasswordConfirmationEditText.setBackground(getResources().getDrawable(R.drawable.shape_background_corner_error));
        } else {
            if (mPasswordConfirmationEditText.hasFocus()) {
                mPasswordConfirmationImage.setImageResource(R.drawable.ic_pass_blue);
            } else {
                mPasswordConfirmationImage.setImageResource(R.drawable.ic_pass_grey);
            }
            mPasswordConfirmationEditText.setBackground(getResources().getDrawable(R.drawable.selector_edit_text));
        }
    }

    private void updateButtonView() {
        // The button is disabled first so each early return leaves it off. It turns on only when
        // both trimmed entries have at least 6 characters; for example, "abcdef" and "abcdeg"
        // enable it even though they differ.
        boolean isNotNull = false;
        mResetButton.setEnabled(isNotNull);
        String password = mPasswordEditText.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            return;
        }
        if (password.length()<6) {
            return;
        }

        String rePassword = mPasswordConfirmationEditText.getText().toString().trim();
        if (TextUtils.isEmpty(rePassword)) {
            return;
        }
        if (rePassword.length()<6) {
            return;
        }

        isNotNull = true;
        mResetButton.setEnabled(isNotNull);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the cursor after any existing text when the screen resumes. Only the first password
        // field is adjusted here.
        mPasswordEditText.setSelection(mPasswordEditText.getText().toString().length());
    }

    @Override
    public void onClick(View v) {
        // Base class handling runs first, then clicks are routed for the completion button and the
        // eye icon.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.reset_password_completed_button:
                // 完成按钮点击
                resetPassword();
                break;
            case R.id.reset_password_image_eye:
                // 密码是否可见
                setPasswordView();
                break;
            default:
                break;
        }
    }

    /**
     * A mismatch shows the inconsistency tip and stops without marking the fields red. Length is
     * not rechecked here, but updateButtonView disables the button after any edit that leaves
     * either entry under 6 characters.
     */
    private void resetPassword() {
        String password = mPasswordEditText.getText().toString().trim();
        String confirmPassword = mPasswordConfirmationEditText.getText().toString().trim();
        if (!TextUtils.equals(password, confirmPassword)) {
            updateErrorTipView(getString(R.string.login_password_inconsistency));
            return;
        }
        password = mPasswordEditText.getText().toString().trim();
        // Sends mCode, the trimmed password and mNumber; the reply is handled in onMsgCallBack.
        userNetManager.changePassword(mCode, password, mNumber,true);


    }

    /**
     * 密码是否可见
     */
    private void setPasswordView() {

        // Branches on the state from before this tap. Shown text is masked again with the
        // ic_eye_grey icon; masked text is revealed with ic_eyeno_grey.
        if (!mIsHidden) {
            // 隐藏密码
            mShowPasswordImage.setImageResource(R.drawable.ic_eye_grey);
            mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPasswordConfirmationEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        else {
            // 显示密码
            mShowPasswordImage.setImageResource(R.drawable.ic_eyeno_grey);
            mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPasswordConfirmationEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }

        mPasswordEditText.setSelection(mPasswordEditText.getText().toString().length()); // 输入框中的字符始终保持在最后一个
        mPasswordConfirmationEditText.setSelection(mPasswordConfirmationEditText.getText().toString().length()); // 输入框中的字符始终保持在最后一个
        // Flipped after the branch so the next tap takes the other path.
        mIsHidden = !mIsHidden;
    }

    @Override
    public void onMsgCallBack(SocketMessage socketMessage) {
        super.onMsgCallBack(socketMessage);
        String service = socketMessage.getService();
        int code = socketMessage.getCode();
        //修改密码
        if (!TextUtils.isEmpty(service) && service.equals("sweeper-app-user/auth/reset_password")) {
            if (code == 0) {
                RobotToast.getInstance().show(this, getString(R.string.login_reset_psw_success));
                startActivityLoginForReset(true);
            }
            else {
                String errorTip = "";
                // Uses the same code table as the register screen. Codes 9, 11, 12, 22 and 23 map
                // to messages, with 11 and 23 sharing one, and any other code leaves the tip empty
                // and hidden. For example, code 9 shows the error-code-not-exist text.
                switch (code) {
                    case 9:
                        errorTip = getString(R.string.login_error_code_not_exist);
                        break;
                    case 11:
                        errorTip = getString(R.string.login_user_not_exists);
                        break;
                    case 12:
                        errorTip = getString(R.string.login_invalid_request_parameter);
                        break;
                    case 22:
                        errorTip = getString(R.string.login_user_already_exists);
                        break;
                    case 23:
                        errorTip = getString(R.string.login_user_not_exists);
                        break;
                }
                updateErrorTipView(errorTip);
            }
        }


    }



    private void updateErrorTipView(String errorTip) {
        LogUtils.e(TAG, "updateErrorTipView : " + errorTip);
        // Empty text hides the tip and clears it; any other text shows it.
        if (TextUtils.isEmpty(errorTip)) {
            mErrorTipTextView.setVisibility(View.GONE);
        }
        else {
            mErrorTipTextView.setVisibility(View.VISIBLE);
        }
        mErrorTipTextView.setText(errorTip);
    }
}
