/*
 * The screen is built in initViews and wired in setListeners; taps reach onClick, where the login
 * button runs login and the three text links open other screens. login checks the fields locally
 * and only then hands account and password to UserNetManager. The answer arrives later as a
 * SocketMessage in onMsgCallBack, which keeps only messages whose service is LOGIN. A success code
 * stores the session in SharedPreferenceCache and AppCache before leaving for the device list, and
 * any other code is turned into a tip by showErrorMessage.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.cache.SharedPreferenceCache;
import com.quadanex.cleanrobot.config.SPKeyCache;
import com.quadanex.cleanrobot.config.app.CheckUtil;
import com.quadanex.cleanrobot.error.ErrorCode;
import com.quadanex.cleanrobot.model.UserNetManager;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.user.LoginRsp;
import com.quadanex.cleanrobot.ui.base.MBaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityProtocol;

/**
 * Login with email and password. A successful login stores the session where the rest of the app
 * reads it and goes on to the robot; the screen also leads to registration, password recovery and
 * the terms of use.
 */
public class ActivityLogin extends MBaseActivity {

    /**
     * Service path compared with each incoming message; messages for any other path are ignored by
     * this screen.
     */
    private static final String LOGIN = "sweeper-app-user/auth/login";

    private EditText mAccountEditText;
    private EditText mPasswordEditText;
    private TextView mErrorTipTextView;
    private Button mLoginButton;
    private TextView mRegisterText;
    private TextView mForgetText;
    private TextView mProtocolText;
    private UserNetManager userNetManager;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_login);
        mAccountEditText = findViewById(R.id.login_account_edit);
        mPasswordEditText = findViewById(R.id.login_password_edit);
        mErrorTipTextView = findViewById(R.id.login_error_tip);
        mLoginButton = findViewById(R.id.login_button);
        mRegisterText = findViewById(R.id.login_register_text);
        mForgetText = findViewById(R.id.login_forget_text);
        mProtocolText = findViewById(R.id.login_protocol_text);

        // The last account used on this phone.
        mAccountEditText.setText(SharedPreferenceCache.getFromCache(this, SPKeyCache.appConfigue, SPKeyCache.mobile));
        // Built with this activity's baseHandler; the reply to its login request is picked out in
        // onMsgCallBack by service path.
        userNetManager = new UserNetManager(this, baseHandler);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mLoginButton.setOnClickListener(this);
        mRegisterText.setOnClickListener(this);
        mForgetText.setOnClickListener(this);
        mProtocolText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first; ids not matched below are ignored.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_button:
                login();
                break;
            case R.id.login_register_text:
                startActivity(new Intent(this, ActivityRegister.class));
                break;
            case R.id.login_forget_text:
                // The trimmed account, which may be empty, goes along under the extra key
                // "account".
                startActivity(new Intent(this, ActivityForgetPsw.class)
                        .putExtra("account", mAccountEditText.getText().toString().trim()));
                break;
            case R.id.login_protocol_text:
                startActivity(new Intent(this, ActivityProtocol.class));
                break;
            default:
                break;
        }
    }

    private void login() {
        // Both fields are trimmed, so spaces around a password do not count toward its length.
        String account = mAccountEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString().trim();
        // Checks run in order, and the first that fails shows its tip and sends nothing: a valid
        // email with password "12345" stops at the length check, as 5 < 6.
        if (TextUtils.isEmpty(account)) {
            updateErrorTipView(getString(R.string.login_account_not_null));
        } else if (!(CheckUtil.isEmail(account) && CheckUtil.isCorrectEmail(account))) {
            updateErrorTipView(getString(R.string.login_invalid_email));
        } else if (password.length() < 6) {
            updateErrorTipView(getString(R.string.login_psw_length));
        } else {
            // Clears any tip left from an earlier attempt before the request goes out.
            updateErrorTipView("");
            userNetManager.loginByPassword(account, password, true);
        }
    }

    @Override
    public void onMsgCallBack(SocketMessage socketMessage) {
        super.onMsgCallBack(socketMessage);
        if (!LOGIN.equals(socketMessage.getService())) {
            return;
        }
        userNetManager.isContainService(socketMessage.getService(), true);
        // Code 0 is success; any other code only shows a tip and stores nothing.
        if (socketMessage.getCode() != 0) {
            showErrorMessage(socketMessage.getCode());
            return;
        }
        // The whole reply text is parsed again as LoginRsp to reach the id and the AUTH token.
        LoginRsp.LoginResult result = new Gson().fromJson(socketMessage.getOriginalText(), LoginRsp.class).getResult();
        // The stored account is read from the field at reply time, not from the reply.
        String account = mAccountEditText.getText().toString().trim();
        String token = result.getData().getAUTH();
        // Read back by the token login, the splash screen, the app-update check and the account pages.
        SharedPreferenceCache.saveToCache(this, SPKeyCache.user_info, SPKeyCache.uid, result.getId());
        SharedPreferenceCache.saveToCache(this, SPKeyCache.user_info, SPKeyCache.token, token);
        SharedPreferenceCache.saveToCache(this, SPKeyCache.user_info, SPKeyCache.user, account);
        // This copy under appConfigue is what initViews puts back into the account field on the
        // next visit.
        SharedPreferenceCache.saveToCache(this, SPKeyCache.appConfigue, SPKeyCache.mobile, account);
        // The same three values are kept in memory in AppCache for the running process.
        AppCache.uid = result.getId();
        AppCache.token = token;
        AppCache.userName = account;
        // Leaves only after every value is stored.
        startActivityDeviceList();
    }

    /**
     * The register screen's texts for the account codes, and the wrong email or password.
     */
    private void showErrorMessage(int code) {
        // A code not listed below leaves the tip empty, which hides the tip line instead of
        // showing a message; codes 11 and 23 share one text.
        String errorTip = "";
        switch (code) {
            case 9:
                errorTip = getString(R.string.login_error_code_not_exist);
                break;
            case 11:
            case 23:
                errorTip = getString(R.string.login_user_not_exists);
                break;
            case 12:
                errorTip = getString(R.string.login_invalid_request_parameter);
                break;
            case 22:
                errorTip = getString(R.string.login_user_already_exists);
                break;
            case ErrorCode.CODE_USERNAME_PWD_ERROR:
                errorTip = getString(R.string.login_user_or_password_error);
                break;
        }
        updateErrorTipView(errorTip);
    }

    /**
     * An empty text hides the tip line.
     */
    private void updateErrorTipView(String errorTip) {
        mErrorTipTextView.setVisibility(TextUtils.isEmpty(errorTip) ? View.GONE : View.VISIBLE);
        mErrorTipTextView.setText(errorTip);
    }
}
