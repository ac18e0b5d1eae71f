/*
 * Fragment that shows setup steps for one voice assistant. onCreateView reads the type from the
 * arguments, and that type picks the Alexa or Google Home title, images and step texts. Tapping
 * the back image pops the fragment manager's back stack.
 */
package com.quadanex.cleanrobot.ui.home.assistants;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.base.BaseFragment;

/**
 * 设置 - 智能助理配置 - 配置画面
 */
public class AssistantsConfigureFragment extends BaseFragment implements View.OnClickListener{

    private final static String TAG = "AssistantsConfigureFragment";

    /**
     * These values match AssistantsControlFragment's constants, because that page passes its own
     * type straight into newInstance here.
     */
    public static final int TYPE_ALEXA = 0;
    public static final int TYPE_GOOGLE_HOME = 1;

    private ImageView mBackImage;
    // 标题
    private TextView mTitleText;

    //imageView:配置方法图片
    private ImageView mConfigureImage;
    private ImageView mConfigureImageAlexa;

    //type:0-alexa   1-googlehome
    private int mSelectType;

    /**
     * The type is stored under "SelectType", the key that onCreateView reads back.
     */
    public static AssistantsConfigureFragment newInstance(int type) {
        Bundle args = new Bundle();
        AssistantsConfigureFragment fragment = new AssistantsConfigureFragment();
        args.putInt("SelectType", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The arguments must exist, which newInstance ensures. Reading them here overwrites any
        // value set earlier through setSelectType.
        mSelectType = getArguments().getInt("SelectType");
        rootView = inflater.inflate(R.layout.fragment_assistants_configure, container, false);
        // Views are found in initView before setListeners runs, because setListeners uses
        // mBackImage.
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
        mBackImage = (ImageView)mRoot.findViewById(R.id.title_back);
        mTitleText = (TextView)mRoot.findViewById(R.id.title_name);
        mConfigureImage = (ImageView) mRoot.findViewById(R.id.assistants_configure_image);
        mConfigureImageAlexa = (ImageView) mRoot.findViewById(R.id.assistants_configure_image_alexa);
        ImageView iVThree = mRoot.findViewById(R.id.assistants_configure_iv_2);
        //TV
        TextView tvOne = mRoot.findViewById(R.id.assistants_configure_tv_1);
        TextView tvTwo = mRoot.findViewById(R.id.assistants_configure_tv_2);
        TextView tvThree = mRoot.findViewById(R.id.assistants_configure_tv_3);
        TextView tvFour = mRoot.findViewById(R.id.assistants_configure_tv_4);
        TextView note = mRoot.findViewById(R.id.assistants_configure_tv_update);
        // Alexa shows the Alexa image, hides the generic image, the second image and the fourth
        // text, and fills three steps plus the update note.
        if(mSelectType == TYPE_ALEXA){
            mTitleText.setText(mContext.getString(R.string.setting_va_configuration_alexa));
            mConfigureImageAlexa.setVisibility(View.VISIBLE);
            mConfigureImage.setVisibility(View.GONE);
            iVThree.setVisibility(View.GONE);
            tvFour.setVisibility(View.GONE);
            tvOne.setText(R.string.setting_va_configuration_alexa_1);
            tvTwo.setText(R.string.setting_va_configuration_alexa_2);
            tvThree.setText(R.string.setting_va_configuration_alexa_3);
            note.setText(R.string.setting_va_configuration_alexa_update_tip);
        }else if(mSelectType == TYPE_GOOGLE_HOME){
            mTitleText.setText(mContext.getString(R.string.setting_va_configuration_google_home));
            mConfigureImage.setVisibility(View.VISIBLE);
            mConfigureImageAlexa.setVisibility(View.GONE);
            tvFour.setVisibility(View.VISIBLE);
            iVThree.setVisibility(View.VISIBLE);
            tvOne.setText(R.string.setting_va_configuration_google_home_1);
            tvTwo.setText(R.string.setting_va_configuration_google_home_2);
            tvThree.setText(R.string.setting_va_configuration_google_home_3);
            tvFour.setText(R.string.setting_va_configuration_google_home_4);
            note.setText(R.string.setting_va_configuration_google_home_update_tip);
        }
    }

    /**
     * 画面的事件处理
     */
    private void setListeners() {
        mBackImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                // Back removes this page by popping the fragment manager's back stack.
                getFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * This changes only the field. Views already built are not refreshed, and onCreateView
     * replaces the value with the argument.
     */
    public void setSelectType(int type){
        mSelectType = type;
    }

}
