/*
 * Lists sample voice commands and the assistant's replies for Alexa or Google Home, and opens the
 * configuration page for the same type when the control row is tapped. A string-array resource is
 * paired into ask/response items and shown in a ListView through VAssistansAdapter.
 */
package com.quadanex.cleanrobot.ui.home.assistants;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.model.bean.google.VAssistansInfo;
import com.quadanex.cleanrobot.ui.adapter.VAssistansAdapter;
import com.quadanex.cleanrobot.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置 - 智能助理配置 - 控制画面
 */
public class AssistantsControlFragment extends BaseFragment implements View.OnClickListener{

    private final static String TAG = "AssistantsControlFragment";

    public static final int TYPE_ALEXA = 0;
    public static final int TYPE_GOOGLE_HOME = 1;

    private ImageView mBackImage;
    // 标题
    private TextView mTitleText;
    //"Actions" or "Skills"
    private TextView mActionsText;
    private RelativeLayout mControlLayout;
    private ListView mListView;

    //type:0-alexa   1-googlehome
    private int mSelectType;
    //请求内容、ask/response
    private List<VAssistansInfo> mList;

    /**
     * The type is stored under "SelectType", which onCreateView reads back.
     */
    public static AssistantsControlFragment newInstance(int type) {
        Bundle args = new Bundle();
        AssistantsControlFragment fragment = new AssistantsControlFragment();
        args.putInt("SelectType", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The arguments are expected to come from newInstance; a fragment created without them has
        // no type to read.
        mSelectType = getArguments().getInt("SelectType");
        rootView = inflater.inflate(R.layout.fragment_assistants_control, container, false);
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
        // "Actions" or "Skills"
        mActionsText = mRoot.findViewById(R.id.assistants_tv_actions);
        // 跳转配置画面按钮
        mControlLayout = mRoot.findViewById(R.id.assistants_rl_control);
        // 显示发送请求和回应
        mListView = mRoot.findViewById(R.id.assistants_tv_listview);
        String[] data;
        // The type picks the title, the "Skills" or "Actions" label and the command array.
        if(mSelectType == TYPE_ALEXA){
            mTitleText.setText(mContext.getString(R.string.setting_alexa));
            mActionsText.setText(mContext.getString(R.string.setting_va_skills));
            data = mContext.getResources().getStringArray(R.array.setting_alexa_command);
        }else if(mSelectType == TYPE_GOOGLE_HOME){
            mTitleText.setText(mContext.getString(R.string.setting_google_home));
            mActionsText.setText(mContext.getString(R.string.setting_va_actions));
            data = mContext.getResources().getStringArray(R.array.setting_google_home_command);
        }else{
            // An unknown type leaves data null, so the title and label keep their layout defaults
            // and no adapter is set.
            data = null;
        }
        //设置发送请求和回应
        mList = new ArrayList<>();
        // mList is created before this return, so it is empty rather than null when no data is
        // found.
        if(data == null) return;
        //偶数是ask，奇数是response
        for (int i=0;i<data.length;i+=2){
            VAssistansInfo info = new VAssistansInfo();
            info.setAsk(data[i]);
            info.setResponse(data[i+1]);
            mList.add(info);
        }
        // The adapter gets the host activity and the list built above.
        VAssistansAdapter adapter = new VAssistansAdapter(mBaseActivity, mList);
        mListView.setAdapter(adapter);
    }

    /**
     * 画面的事件处理
     */
    private void setListeners() {
        mBackImage.setOnClickListener(this);
        mControlLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.assistants_rl_control:
                // Pushes the configuration page with the same type, so it shows the same assistant
                // as this page.
                start(AssistantsConfigureFragment.newInstance(mSelectType));
                break;
        }
    }

}
