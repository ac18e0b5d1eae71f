/*
 * Runs a change-password screen: three masked fields (current, new, confirm) are checked locally,
 * and when they pass, a change request goes out through UserNetManager, with the server reply
 * coming back in onMsgCallBack. Each field has an icon and background that the set...EditStatus
 * helpers switch between error (red), focused (blue) and idle (grey). Text watchers clear errors
 * as the user types, and losing focus re-checks the minimum length. All three fields share the
 * single mErrorTipText line, so the latest message replaces any earlier one. A forgot-password
 * link opens ActivityForgetPsw, prefilled from the cached mobile number.
 */
package com.quadanex.cleanrobot.ui.home.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.SharedPreferenceCache;
import com.quadanex.cleanrobot.model.UserNetManager;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.trip.RobotToast;
import com.quadanex.cleanrobot.ui.base.BaseFragment;
import com.quadanex.cleanrobot.ui.user.ActivityForgetPsw;

public class ModifyPasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * View references filled by initView; every helper below relies on them being set in
     * onCreateView before any listener fires.
     */
    private ImageView mBackImage;
    private TextView mTitleText;
    private TextView mSaveText;

    private ImageView mPasswordImage;
    private ImageView mNewPasswordImage;
    private ImageView mNewConfirmPasswordImage;
    private TextView mForgetPasswordText;

    private EditText mPasswordEditText;
    private EditText mNewPasswordEditText;
    private EditText mNewConfirmPasswordEditText;

    private TextView mErrorTipText;

    /**
     * Created in onCreateView with the base class's baseHandler; SaveModifyPassword depends on it
     * being non-null when the save text is tapped.
     */
    private UserNetManager userNetManager;

    /**
     * The arguments bundle is empty; it only gives the fragment a standard factory.
     */
    public static ModifyPasswordFragment newInstance(){
        Bundle bundle = new Bundle();
        ModifyPasswordFragment fragment = new ModifyPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView is a field inherited from BaseFragment, assigned here and returned below.
        rootView = inflater.inflate(R.layout.fragment_modify_password, container, false);
        // initView must run before setListeners, because setListeners attaches listeners to the
        // views that initView looks up.
        initView(rootView);
        setListeners();
        userNetManager = new UserNetManager(getContext(), baseHandler);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hands the cached mobile number to the forgot-password screen under the "account"
            // extra when one exists. If the cache holds null or an empty string, the extra is left
            // out.
            case R.id.modify_password_forget:
                Intent intent = new Intent(mContext, ActivityForgetPsw.class);
                String mobile = SharedPreferenceCache.getFromCache(mContext, "appConfigue", "mobile");
                if (!TextUtils.isEmpty(mobile)) {
                    intent.putExtra("account", mobile);
                }
                startActivity(intent);
                break;
            case R.id.modify_password_save_text:
                SaveModifyPassword();
                break;
        }
    }

    @Override
    public void onMsgCallBack(SocketMessage socketMessage) {
        // Every incoming message is passed to userNetManager before the service filter below,
        // including messages for other services.
        super.onMsgCallBack(socketMessage);
        String service = socketMessage.getService();
        int code = socketMessage.getCode();
        userNetManager.isContainService(service, true);
        if (!TextUtils.isEmpty(service)) {
            // Only the change_password reply is handled here. A code of 0 means success; any other
            // code is shown as a wrong current password and marks that field red.
            if (service.equals("sweeper-app-user/auth/change_password")) {
                if (code == 0) {
                    RobotToast.getInstance().show(mContext, getString(R.string.login_update_psw_success));
                    // After a successful change the user is sent to the login screen.
                    mBaseActivity.startActivityLogin(true);
                } else {
                    updateErrorTipView(mContext.getString(R.string.login_original_psw_error));
                    setPasswordEditStatus(true);
                }
            }
        }
    }

    private void initView(View view){
        mBackImage = view.findViewById(R.id.title_back);
        mTitleText = view.findViewById(R.id.title_name);
        mSaveText = view.findViewById(R.id.modify_password_save_text);
        mPasswordImage = view.findViewById(R.id.modify_password_image_current);
        mNewPasswordImage = view.findViewById(R.id.modify_password_image_new);
        mNewConfirmPasswordImage = view.findViewById(R.id.modify_password_image_new_confirm);
        mPasswordEditText = view.findViewById(R.id.modify_password_edit_current);
        mNewPasswordEditText = view.findViewById(R.id.modify_password_edit_new);
        mNewConfirmPasswordEditText = view.findViewById(R.id.modify_password_edit_new_confirm);
        mErrorTipText = view.findViewById(R.id.modify_password_error_tip);
        mForgetPasswordText = view.findViewById(R.id.modify_password_forget);

        mTitleText.setText(mContext.getString(R.string.login_modify_psw));
        // Masks the input of all three fields as dots.
        mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mNewPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mNewConfirmPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    private void setListeners(){
        mBackImage.setOnClickListener(this);
        mSaveText.setOnClickListener(this);
        mForgetPasswordText.setOnClickListener(this);

        // Editing the current password clears the tip and resets only that field's status, since
        // its errors never involve the other fields.
        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateErrorTipView("");
                setPasswordEditStatus(false);
            }
        });

        // New and confirm edits reset both fields, because a mismatch in SaveModifyPassword marks
        // both red. Resetting only one would leave the other still red.
        mNewPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateErrorTipView("");
                setNewPasswordEditStatus(false);
                setNewConfirmPasswordEditStatus(false);
            }
        });

        mNewConfirmPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateErrorTipView("");
                setNewPasswordEditStatus(false);
                setNewConfirmPasswordEditStatus(false);
            }
        });

        // Gaining focus drops any error look so the icon turns blue. Losing focus flags the field
        // if the trimmed text is under 6 characters, e.g. "  ab12 " trims to "ab12" (length 4) and
        // is marked red with the length tip.
        mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    setPasswordEditStatus(false);
                }else{
                    boolean isError = mPasswordEditText.getText().toString().trim().length() < 6;
                    setPasswordEditStatus(isError);
                    if(isError){
                        updateErrorTipView(mContext.getString(R.string.login_psw_length));
                    }
                }
            }
        });

        // Same focus rule as the current-password field, applied to the new password.
        mNewPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    setNewPasswordEditStatus(false);
                }else{
                    boolean isError = mNewPasswordEditText.getText().toString().trim().length() < 6;
                    setNewPasswordEditStatus(isError);
                    if(isError){
                        updateErrorTipView(mContext.getString(R.string.login_psw_length));
                    }
                }
            }
        });

        // Same focus rule again, for the confirmation field.
        mNewConfirmPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    setNewConfirmPasswordEditStatus(false);
                }else{
                    boolean isError = mNewConfirmPasswordEditText.getText().toString().trim().length() < 6;
                    setNewConfirmPasswordEditStatus(isError);
                    if(isError){
                        updateErrorTipView(mContext.getString(R.string.login_psw_length));
                    }
                }
            }
        });
    }

    /**
     * Sets the current-password field's look. With isError true it gets a red icon and the error
     * background. Otherwise the icon is blue if the field has focus and grey if not, and the
     * background goes back to the normal selector. Called from the focus listener, where hasFocus
     * already reflects the new focus state.
     */
    private void setPasswordEditStatus(boolean isError){
        if(isError){
            mPasswordImage.setImageResource(R.drawable.ic_pass_red);
            mPasswordEditText.setBackground(mContext.getResources().getDrawable(R.drawable.shape_background_corner_error));
        }else{
            if(mPasswordEditText.hasFocus()){
                mPasswordImage.setImageResource(R.drawable.ic_pass_blue);
            }else{
                mPasswordImage.setImageResource(R.drawable.ic_pass_grey);
            }
            mPasswordEditText.setBackground(mContext.getResources().getDrawable(R.drawable.selector_edit_text));
        }
    }

    /**
     * Same three-state rule as setPasswordEditStatus, applied to the new-password field.
     */
    private void setNewPasswordEditStatus(boolean isError){
        if(isError){
            mNewPasswordImage.setImageResource(R.drawable.ic_pass_red);
            mNewPasswordEditText.setBackground(mContext.getResources().getDrawable(R.drawable.shape_background_corner_error));
        }else{
            if(mNewPasswordEditText.hasFocus()){
                mNewPasswordImage.setImageResource(R.drawable.ic_pass_blue);
            }else{
                mNewPasswordImage.setImageResource(R.drawable.ic_pass_grey);
            }
            mNewPasswordEditText.setBackground(mContext.getResources().getDrawable(R.drawable.selector_edit_text));
        }
    }

    /**
     * Same three-state rule, applied to the confirmation field.
     */
    private void setNewConfirmPasswordEditStatus(boolean isError){
        if(isError){
            mNewConfirmPasswordImage.setImageResource(R.drawable.ic_pass_red);
            mNewConfirmPasswordEditText.setBackground(mContext.getResources().getDrawable(R.drawable.shape_background_corner_error));
        }else{
            if(mNewConfirmPasswordEditText.hasFocus()){
                mNewConfirmPasswordImage.setImageResource(R.drawable.ic_pass_blue);
            }else{
                mNewConfirmPasswordImage.setImageResource(R.drawable.ic_pass_grey);
            }
            mNewConfirmPasswordEditText.setBackground(mContext.getResources().getDrawable(R.drawable.selector_edit_text));
        }
    }

    /**
     * A null or empty message hides the tip (GONE, so it takes no layout space); anything else
     * shows it. The text is set either way, so a hidden tip holds "".
     */
    private void updateErrorTipView(String text){
        if(TextUtils.isEmpty(text)){
            mErrorTipText.setVisibility(View.GONE);
        }else{
            mErrorTipText.setVisibility(View.VISIBLE);
        }
        mErrorTipText.setText(text);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so each tap marks at most one
     * length error. For example, a 5-character current password is flagged without checking the
     * new fields. Length is measured after trimming, against a minimum of 6.
     */
    private void SaveModifyPassword(){
        if(mPasswordEditText.getText().toString().trim().length() < 6){
            setPasswordEditStatus(true);
            updateErrorTipView(mContext.getString(R.string.login_psw_length));
            return;
        }else if(mNewPasswordEditText.getText().toString().trim().length() < 6){
            setNewPasswordEditStatus(true);
            updateErrorTipView(mContext.getString(R.string.login_psw_length));
            return;
        }else if(mNewConfirmPasswordEditText.getText().toString().trim().length() < 6){
            setNewConfirmPasswordEditStatus(true);
            updateErrorTipView(mContext.getString(R.string.login_psw_length));
            return;
        }else if(!TextUtils.equals(mNewPasswordEditText.getText().toString().trim(), mNewConfirmPasswordEditText.getText().toString().trim())){
            setNewPasswordEditStatus(true);
            setNewConfirmPasswordEditStatus(true);
            updateErrorTipView(mContext.getString(R.string.login_new_psw_error));
            return;
        }
        // The request sends the trimmed current password and the confirmation field's text. The
        // outcome is delivered asynchronously to onMsgCallBack under the change_password service.
        userNetManager.changePassword(mPasswordEditText.getText().toString().trim(), mNewConfirmPasswordEditText.getText().toString(), true);
    }
}
