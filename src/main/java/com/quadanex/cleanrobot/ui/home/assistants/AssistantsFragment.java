/*
 * Entry page for voice assistants. It sets the title and gives two rows that each open
 * AssistantsControlFragment: one passes the Alexa type and the other the Google Home type.
 */
package com.quadanex.cleanrobot.ui.home.assistants;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.base.BaseFragment;

/**
 * 设置 - 智能助理
 */
public class AssistantsFragment extends BaseFragment implements View.OnClickListener{

    private final static String TAG = "AssistantsFragment";
    private ImageView mBackImage;
    private RelativeLayout mGoogleHome;
    private RelativeLayout mAlexa;
    // 标题
    private TextView mTitleText;

    /**
     * No values are put in the bundle; this page reads no arguments.
     */
    public static AssistantsFragment newInstance() {
        Bundle args = new Bundle();
        AssistantsFragment fragment = new AssistantsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_assistants, container, false);
        initView(rootView);
        setListeners();
        return rootView;
    }

    /**
     * 初始化画面
     * @param mRoot root
     */
    private void initView(View mRoot) {
        //headline(H2)
        mBackImage = mRoot.findViewById(R.id.title_back);
        mTitleText = mRoot.findViewById(R.id.title_name);
        mGoogleHome = mRoot.findViewById(R.id.assistants_rl_google_home);
        mAlexa = mRoot.findViewById(R.id.assistants_rl_alexa);
        // The title comes from a string resource rather than from the layout.
        mTitleText.setText(mContext.getString(R.string.profile_assistants));
    }

    /**
     * 画面的事件处理
     */
    private void setListeners() {
        // Listeners need the views that initView found, so onCreateView calls initView first.
        mBackImage.setOnClickListener(this);
        mGoogleHome.setOnClickListener(this);
        mAlexa.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.assistants_rl_alexa:
                // The constant passed here becomes the "SelectType" argument that
                // AssistantsControlFragment reads to pick its content.
                start(AssistantsControlFragment.newInstance(AssistantsControlFragment.TYPE_ALEXA));
                break;
            case R.id.assistants_rl_google_home:
                // Google Home follows the same path, with its own type.
                start(AssistantsControlFragment.newInstance(AssistantsControlFragment.TYPE_GOOGLE_HOME));
                break;
        }
    }

}
