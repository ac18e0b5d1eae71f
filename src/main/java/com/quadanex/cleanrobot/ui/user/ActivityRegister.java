/*
 * Runs the sign-up screen, which has an email account field and two password fields. Each edit
 * clears the error tip and red state and re-evaluates whether the register button is enabled.
 * Leaving a field runs that field's check and shows a red icon and tip on failure. Clicking
 * register compares the two passwords and checks the minimum length before handing the request to
 * UserNetManager. Replies come back through onMsgCallBack: register code 0 closes the screen with
 * a toast, and other codes become tip text.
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
import com.quadanex.cleanrobot.config.app.CheckUtil;
import com.quadanex.cleanrobot.model.UserNetManager;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.trip.RobotToast;
import com.quadanex.cleanrobot.ui.base.MBaseActivity;

public class ActivityRegister extends com.quadanex.cleanrobot.ui.base.MBaseActivity {

    /**
     * Log tag from the class's simple name, used only when a non-empty error tip is shown.
     */
    private final static String TAG = ActivityRegister.class.getSimpleName();

    // 帮助
    private ImageView mHelpImage;

    // 账号
    private EditText mAccountEditText;

    // 密码
    private EditText mPasswordEditText;

    // 密码确认
    private EditText mPasswordConfirmationEditText;

    // 账号图标
    private ImageView mAccountImage;

    // 密码图标
    private ImageView mPasswordImage;

    // 密码确认图标
    private ImageView mPasswordConfirmationImage;

    // 注册按钮
    private Button mRegisterButton;

    // 密码显示或隐藏,眼睛图标
    private ImageView mPswShowImageView;

    // 错误提示
    private TextView mErrorTipTextView;

    /**
     * True while both password fields mask their text. It starts true to match the
     * PasswordTransformationMethod set in initViews, and updatePswView flips it on each tap of the
     * eye icon.
     */
    private boolean mIsHidden = true;

    /**
     * Built in initViews with this activity and baseHandler. register() sends through it, and
     * onMsgCallBack passes each reply's service to it.
     */
    private UserNetManager userNetManager;

    @Override
    protected void initViews() {
        // The layout has to be set before the findViewById calls below, which otherwise find no
        // views.
        setContentView(R.layout.activity_register);

        mHelpImage = findViewById(R.id.register_help_image);
        mAccountEditText = findViewById(R.id.register_account_edit);
        mPasswordEditText = findViewById(R.id.register_password_edit);
        mPasswordConfirmationEditText = findViewById(R.id.register_password_confirmation_edit);
        mAccountImage = findViewById(R.id.register_account_image);
        mPasswordImage = findViewById(R.id.register_password_image);
        mPasswordConfirmationImage = findViewById(R.id.register_password_confirmation_image);
        mRegisterButton = findViewById(R.id.register_psw_btn);
        mPswShowImageView = findViewById(R.id.register_password_image_eye);
        mErrorTipTextView = findViewById(R.id.register_error_tip);

        // 显隐密码
        mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mPasswordConfirmationEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        userNetManager = new UserNetManager(this, baseHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the cursor after any existing text when the screen comes back to the foreground.
        mAccountEditText.setSelection(mAccountEditText.getText().toString().length());
        mPasswordEditText.setSelection(mPasswordEditText.getText().toString().length());
        // Password masking can give the field a different typeface, so copying the account field's
        // typeface keeps the two fields looking alike.
        mPasswordEditText.setTypeface(mAccountEditText.getTypeface());
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mHelpImage.setOnClickListener(this);
        mRegisterButton.setOnClickListener(this);
        mPswShowImageView.setOnClickListener(this);

        // 监听账号输入框字符的改变
        mAccountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the account clears the tip and the red state, then rechecks the
                // register button. The email check itself waits until the field loses focus.
                updateErrorTipView("");
                setAccountEditStatus(false);
                updateButtonView();
            }
        });

        // 监听密码输入框字符的改变
        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the password gets the same reset: its error look is dropped and the
                // button is re-evaluated.
                updateErrorTipView("");
                setPasswordEditStatus(false);
                updateButtonView();
            }
        });

        // 监听密码确认输入框字符的改变
        mPasswordConfirmationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateErrorTipView("");
                // Editing the confirmation clears only its own error look. updateButtonView does
                // not read this field, so the button state depends on the account and password
                // alone.
                setPasswordConfirmationEditStatus(false);
                updateButtonView();
            }
        });

        // 帐号输入框焦点改变事件监听
        mAccountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The field now holds focus, so any red state is removed and
                    // setAccountEditStatus picks the blue icon.
                    setAccountEditStatus(false);
                }
                else {
                    String account = mAccountEditText.getText().toString().trim();
                    // The trimmed text has to pass both CheckUtil checks; failing either one turns
                    // the field red and shows the invalid-email tip.
                    boolean isEmail = CheckUtil.isEmail(account) && CheckUtil.isCorrectEmail(account);
                    setAccountEditStatus(!isEmail);
                    if (!isEmail)
                        updateErrorTipView(getString(R.string.login_invalid_email));
                }
            }
        });

        // 密码输入框焦点改变事件监听
        mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setPasswordEditStatus(false);
                } else {
                    // Length is measured after trim, so "  abc12  " counts as 5 and is flagged,
                    // while "abcdef" counts as 6 and passes.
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
                }
                else {
                    // Leaving the confirmation field checks only its minimum length; matching it
                    // against the password happens in register().
                    boolean isLess = mPasswordConfirmationEditText.getText().toString().trim().length() < 6;
                    setPasswordConfirmationEditStatus(isLess);
                    if (isLess)
                        updateErrorTipView(getString(R.string.login_psw_length));
                }
            }
        });
    }

    /**
     * 设置账号输入框的状态
     *
     * @param isInputError
     *            账号输入是否错误
     */
    private void setAccountEditStatus(boolean isInputError) {
        // The error state uses the red icon and the error background. Otherwise the background
        // goes back to the normal selector, and the icon is blue while focused and grey when not.
        if (isInputError) {
            mAccountImage.setImageResource(R.drawable.ic_mail_red);
            mAccountEditText.setBackground(getResources().getDrawable(R.drawable.shape_background_corner_error));
        }
        else {
            if (mAccountEditText.hasFocus()) {
                mAccountImage.setImageResource(R.drawable.ic_mail_blue);
            } else {
                mAccountImage.setImageResource(R.drawable.ic_mail_grey);
            }
            mAccountEditText.setBackground(getResources().getDrawable(R.drawable.selector_edit_text));
        }
    }

    /**
     * 设置密码输入框的状态
     *
     * @param isInputError
     *            密码输入是否错误
     */
    private void setPasswordEditStatus(boolean isInputError) {
        // Makes the same three-way icon choice as setAccountEditStatus, applied to the password
        // field.
        if (isInputError) {
            mPasswordImage.setImageResource(R.drawable.ic_pass_red);
            mPasswordEditText.setBackground(getResources().getDrawable(R.drawable.shape_background_corner_error));
        }
        else {
            if (mPasswordEditText.hasFocus()) {
                mPasswordImage.setImageResource(R.drawable.ic_pass_blue);
            } else {
                mPasswordImage.setImageResource(R.drawable.ic_pass_grey);
            }
            mPasswordEditText.setBackground(getResources().getDrawable(R.drawable.selector_edit_text));
        }
    }

    /**
     * 设置密码确认输入框的状态
     *
     * @param isInputError
     *            密码输入是否错误
     */
    private void setPasswordConfirmationEditStatus(boolean isInputError) {
        // Mirrors setPasswordEditStatus for the confirmation field and shares the same pass icons.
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

    @Override
    public void onClick(View v) {
        // Base class handling runs first; the switch then routes clicks from the three views
        // registered in setListeners.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.register_help_image:
            // 帮助
            ActivityHelp.start(this);
            break;
        case R.id.register_psw_btn:
            // 注册按钮点击
            register();
            break;
        case R.id.register_password_image_eye:
            // 密码是否可见
            updatePswView();
            break;
        default:
            break;
        }
    }

    /**
     * The checks run in order. A mismatch marks both fields red and shows the inconsistency tip.
     * Otherwise a password under 6 characters gets a toast rather than the tip. Only after both
     * checks is the request sent. Example: "secret1" against "secret2" stops at the first check.
     */
    private void register() {
        // 注册按钮点击
        String account = mAccountEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString().trim();
        String confirmation = mPasswordConfirmationEditText.getText().toString().trim();
        if (!TextUtils.equals(password, confirmation)) {
            setPasswordEditStatus(true);
            setPasswordConfirmationEditStatus(true);
            updateErrorTipView(getString(R.string.login_password_inconsistency));
        }
        else if (password.length() < 6) {
            RobotToast.getInstance().show(this, getString(R.string.login_psw_length));
        }
        else {
            // The confirmation is passed as the password; here it equals the trimmed password,
            // since the mismatch case was handled above. The account is not rechecked here, but
            // updateButtonView disables the button after any edit that leaves the account failing
            // the email checks.
            userNetManager.register(true, account, confirmation, "", true);
        }
    }

    /**
     * 密码是否可见
     */
    private void updatePswView() {
        // mIsHidden holds the state from before this tap. Shown text is masked again with
        // ic_eye_grey; masked text is revealed, and the icon switches to ic_eyeno_grey.
        if (!mIsHidden) {
            // 隐藏密码
            mPswShowImageView.setImageResource(R.drawable.ic_eye_grey);
            mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPasswordConfirmationEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        else {
            // 显示密码
            mPswShowImageView.setImageResource(R.drawable.ic_eyeno_grey);
            mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPasswordConfirmationEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        mPasswordConfirmationEditText.setSelection(mPasswordConfirmationEditText.getText().toString().length()); // 输入框中的字符始终保持在最后一个
        mPasswordEditText.setSelection(mPasswordEditText.getText().toString().length()); // 输入框中的字符始终保持在最后一个
        // Flipped last so the branch above reads the old state.
        mIsHidden = !mIsHidden;
    }

    @Override
    public void onMsgCallBack(SocketMessage socketMessage) {
        super.onMsgCallBack(socketMessage);
        String service = socketMessage.getService();
        int code = socketMessage.getCode();
        // Every reply's service is passed to the manager before this screen looks at it; the
        // return value is not used here.
        userNetManager.isContainService(service, true);
        //注册
        if (!TextUtils.isEmpty(service) && service.equals("sweeper-app-user/auth/register")) {
            if (code == 0) {
                RobotToast.getInstance().show(this, getString(R.string.login_register_success));
                finish();
            }
            else {
                showErrorMessage(code);
            }
        }
    }



    private void updateErrorTipView(String errorTip) {
        // An empty tip hides the view and also clears its text, which is how edits dismiss an
        // earlier error. Only non-empty tips are logged.
        if (TextUtils.isEmpty(errorTip)) {
            mErrorTipTextView.setVisibility(View.GONE);
        }
        else {
            LogUtils.e(TAG, "updateErrorTipView : " + errorTip);
            mErrorTipTextView.setVisibility(View.VISIBLE);
        }
        mErrorTipTextView.setText(errorTip);
    }

    private void updateButtonView() {
        // The button is disabled first so every early return below leaves it off. It is re-enabled
        // only when the account passes both email checks and the trimmed password has at least 6
        // characters.
        boolean isNotNull = false;
        mRegisterButton.setEnabled(isNotNull);

        String account = mAccountEditText.getText().toString().trim();
        boolean isEmail = CheckUtil.isEmail(account) && CheckUtil.isCorrectEmail(account);
        if (!isEmail)
            return;

        String password = mPasswordEditText.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            return;
        }
        if (password.length() < 6) {
            return;
        }
        isNotNull = true;
        mRegisterButton.setEnabled(isNotNull);
    }

    /**
     * Turns a server error code into tip text on the UI thread. Codes 9, 11, 12, 22 and 23 have
     * messages, and 11 and 23 share the user-not-exists text. Any other code leaves errorTip
     * empty, so updateErrorTipView hides the tip instead of showing one.
     */
    private void showErrorMessage(int id) {
        final int code = id;
        final ActivityRegister context = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 运行在主线程中
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String errorTip = "";
                        switch (code) {
                            case 9:
                                errorTip = context.getString(R.string.login_error_code_not_exist);
                                break;
                            case 11:
                                errorTip = context.getString(R.string.login_user_not_exists);
                                break;
                            case 12:
                                errorTip = context.getString(R.string.login_invalid_request_parameter);
                                break;
                            case 22:
                                errorTip = context.getString(R.string.login_user_already_exists);
                                break;
                            case 23:
                                errorTip = context.getString(R.string.login_user_not_exists);
                                break;
                        }
                        // For example, code 22 ends here with the user-already-exists text shown.
                        updateErrorTipView(errorTip);
                    }
                });
            }
        });
    }

}
