/*
 * Drives the profile tab: it shows the account name and avatar, opens secondary screens, handles
 * logout and replaces the avatar image. Avatar data arrives as socket messages through
 * onMsgCallBack, which loads the fetched URL with Glide or toasts the update result. New images
 * come back through onActivityResult, either from the picture selector (uploadIMG) or from a crop
 * activity fed by cutForPhoto. After upload, the response is wrapped in a SocketMessage and passed
 * to the activity's onMsgCallBack. userNetManager is created in onViewCreated and destroyed in
 * onDestroyView, so every network call depends on the view having been created.
 */
package com.quadanex.cleanrobot.ui.home.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.dorrorix.v2.utils.LogUtils;
import com.google.gson.Gson;
import com.quadanex.bcommon.log.LogUtilsCommon;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.config.app.AppConfig;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.model.UserNetManager;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.device.ResultTransmit;
import com.quadanex.cleanrobot.model.bean.device.rsp.HttpRsp;
import com.quadanex.cleanrobot.network.socket.WebSocketManager;
import com.quadanex.cleanrobot.trip.RobotToast;
import com.quadanex.cleanrobot.ui.about.FAQDetailFragment;
import com.quadanex.cleanrobot.ui.base.MBaseActivity;
import com.quadanex.cleanrobot.ui.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.home.assistants.AssistantsFragment;
import com.quadanex.cleanrobot.ui.home.base.BaseMainFragment;
import com.quadanex.cleanrobot.ui.home.fragment.about.SoftwareFragment;
import com.quadanex.cleanrobot.ui.home.fragment.device.DeviceListFragment;
import com.quadanex.cleanrobot.ui.home.fragment.support.MSupportFragment;
import com.quadanex.cleanrobot.ui.home.fragment.user.UserInfoFragment;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class ProfileTabFragment extends BaseMainFragment implements View.OnClickListener {
    /**
     * Storage permissions requested on devices below API 33; only the first entry is checked
     * before asking.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Media permissions used on API 33 and above; only READ_MEDIA_IMAGES is checked, but both are
     * requested together.
     */
    private static final String[] PERMISSIONS_14 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };
    private String TAG = getClass().getSimpleName();
    private RelativeLayout mUserInfoLayout,mRobotsLayout,mAssistantsLayout,mFaqLayout,mSoftwareLayout,mSupportLayout,mManualLayout,mHelpLayout;
    private TextView mAccountText, mLogoutText;
    private ImageView mLogoutImage, mAvatarImage;
    private static final int PERMISSION_REQUEST_CODE_READ = 12;//权限的请求码
    /**
     * File Uri of the crop output, set by cutForPhoto and read back when the crop result arrives
     * to decode the preview bitmap.
     */
    private Uri mCutUri;
    private static final int REQUEST_CLIPPICTRUE = 13;
    /**
     * Built once when the fragment is constructed, so it uses the uid in AppCache at that moment;
     * with uid 42 it is "200S_42.jpg". Both cutForPhoto and the crop-result branch build the same
     * path from this name.
     */
    private String mUserImageName = "200S_" + AppCache.uid + ".jpg";
    private static final int REQUEST_CHOOSE_PICTURE = 190;
    private static final int REQUEST_CROP_PICTURE = 191;
    /**
     * Last decoded crop preview, recycled in onDestroyView if it has not been recycled already.
     */
    private Bitmap mBitmap;
    /**
     * Created in onViewCreated with baseHandler; onSupportVisible, onMsgCallBack and the upload
     * paths all call it, so they assume the view already exists.
     */
    private UserNetManager userNetManager;

    /**
     * Attaches an empty argument bundle, so callers always get a fragment with non-null arguments.
     */
    public static ProfileTabFragment newInstance() {
        Bundle args = new Bundle();
        ProfileTabFragment fragment = new ProfileTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    /**
     * Views must be bound before the network manager is used, because the icon responses it
     * triggers write into mAvatarImage.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initView(rootView);
        userNetManager = new UserNetManager(getContext(),baseHandler);
        LogUtilsCommon.d("onTabSelected--Fragment",  "---"+getClass().getSimpleName());
    }

    /**
     * Looks up every clickable view and routes all of them to this fragment's onClick, which
     * dispatches on the view id.
     */
    private void initView(View view) {
        mLogoutImage = view.findViewById(R.id.profile_logout_image);
        mAccountText = view.findViewById(R.id.profile_user_name_text);
        mLogoutText = view.findViewById(R.id.profile_logout_text);
        mAvatarImage = view.findViewById(R.id.profile_avatar_image);

        mUserInfoLayout = view.findViewById(R.id.profile_user_information_layout);
        mRobotsLayout = view.findViewById(R.id.profile_robots_layout);
        mAssistantsLayout = view.findViewById(R.id.profile_assistants_layout);
        mManualLayout = view.findViewById(R.id.profile_manual_layout);
        mFaqLayout = view.findViewById(R.id.profile_faq_layout);
        mSupportLayout = view.findViewById(R.id.profile_technical_support_layout);
        mSoftwareLayout = view.findViewById(R.id.profile_about_software_layout);
        mHelpLayout = view.findViewById(R.id.profile_help_layout);

        mLogoutImage.setOnClickListener(this);
        mAvatarImage.setOnClickListener(this);
        mLogoutText.setOnClickListener(this);

        mUserInfoLayout.setOnClickListener(this);
        mRobotsLayout.setOnClickListener(this);
        mAssistantsLayout.setOnClickListener(this);
        mManualLayout.setOnClickListener(this);
        mFaqLayout.setOnClickListener(this);
        mSupportLayout.setOnClickListener(this);
        mSoftwareLayout.setOnClickListener(this);
        mHelpLayout.setOnClickListener(this);
    }

    /**
     * Runs each time the tab becomes visible, refetching the avatar and refreshing the name from
     * AppCache so changes made on other screens show up.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        userNetManager.getUserIcon(false);
        mAccountText.setText(AppCache.userName);
    }

    /**
     * Handles the two avatar services by exact service string; any message with a non-zero code is
     * dropped before either branch runs.
     */
    @Override
    public void onMsgCallBack(SocketMessage socketMessage) {
        super.onMsgCallBack(socketMessage);

        String service = socketMessage.getService();
        String json = socketMessage.getOriginalText();
        int code = socketMessage.getCode();

        if (code != 0)
            return;

        // The update-avatar reply ends the loading indicator, toasts success or failure from
        // ResultTransmit, and on success refetches the icon so the view shows the server copy.
        if (!TextUtils.isEmpty(service) && service.equals("sweeper-app-user/app/user/update_avatar_url")) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
            ResultTransmit result = new Gson().fromJson(json, ResultTransmit.class);
            // A null parse result skips the toast, although the loading indicator has already been
            // dismissed.
            if (result != null) {
                if (result.getResult()) {
                    RobotToast.getInstance().show(getContext(), getString(R.string.set_success));
                    userNetManager.getUserIcon(false);
                } else {
                    RobotToast.getInstance().show(getContext(), getString(R.string.set_failed));
                }
            }

        }


        // The fetch-avatar reply carries the image location in HttpRsp.result; an empty body or
        // empty result leaves the current avatar unchanged.
        if (!TextUtils.isEmpty(service) && service.equals("sweeper-app-user/app/user/get_avatar_url")) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
            if (!TextUtils.isEmpty(json)) {
                HttpRsp rsp = new Gson().fromJson(json, HttpRsp.class);
                String iconUrl = rsp.getResult();
                if (!TextUtils.isEmpty(iconUrl)) {
                    // A relative path is prefixed with the server base URL, so "/img/a.jpg"
                    // becomes AppConfig.HTTP_SERVER_URL + "/img/a.jpg"; absolute http(s) URLs pass
                    // through unchanged.
                    if (!iconUrl.startsWith("http") && !iconUrl.startsWith("https")) {
                        iconUrl = AppConfig.HTTP_SERVER_URL+iconUrl;
                    }
                    Log.d("mUserAvatarImage", iconUrl);
                    // requireNonNull throws if the fragment is detached when the reply arrives.
                    Glide.with(Objects.requireNonNull(getContext())).load(iconUrl).into(mAvatarImage);
                }
            }

        }

    }

    /**
     * Clears the picture selector's image cache, frees the preview bitmap, and releases the
     * network manager created in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PictureFileUtils.deleteCacheDirFile(Objects.requireNonNull(getContext()), PictureMimeType.ofImage());
        if (mBitmap != null && !mBitmap.isRecycled()){
            mBitmap.recycle();
        }
        userNetManager.destroy();
    }

    /**
     * Each secondary screen is started on the activity's secondaryFragment container. Its pop
     * callback gives the WebSocket send callback back to this fragment, which makes replies reach
     * onMsgCallBack again, and re-shows the parent view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_avatar_image:
                // The avatar tap only triggers the permission request; the image flows come back
                // later through onActivityResult.
                requestPermission();
                break;
            case R.id.profile_assistants_layout:
                AssistantsFragment assistantsFragment = AssistantsFragment.newInstance();
                mBaseActivity.secondaryFragment.start(assistantsFragment, mBaseActivity);
                assistantsFragment.setPopCallBack(pop -> {
                    WebSocketManager.getInstance().setSendCallBack(ProfileTabFragment.this);
                    mBaseActivity.showFragmentParentView(true);
                });
                break;
            case R.id.profile_faq_layout:
                FAQDetailFragment faqFragment = FAQDetailFragment.newInstance(0, null, true);
                mBaseActivity.secondaryFragment.start(faqFragment, mBaseActivity);
                faqFragment.setPopCallBack(pop -> {
                    WebSocketManager.getInstance().setSendCallBack(ProfileTabFragment.this);
                    mBaseActivity.showFragmentParentView(true);
                });
                break;
            case R.id.profile_about_software_layout:
                SoftwareFragment softwareFragment = SoftwareFragment.newInstance();
                mBaseActivity.secondaryFragment.start(softwareFragment, mBaseActivity);
                softwareFragment.setPopCallBack(pop -> {
                    WebSocketManager.getInstance().setSendCallBack(ProfileTabFragment.this);
                    mBaseActivity.showFragmentParentView(true);
                });

                break;
            case R.id.profile_technical_support_layout:
                MSupportFragment supportFragment = MSupportFragment.newInstance();
                mBaseActivity.secondaryFragment.start(supportFragment, mBaseActivity);
                supportFragment.setPopCallBack(pop -> {
                    WebSocketManager.getInstance().setSendCallBack(ProfileTabFragment.this);
                    mBaseActivity.showFragmentParentView(true);
                });
                break;
            // The text and the icon both lead to the same confirmation dialog.
            case R.id.profile_logout_text:
            case R.id.profile_logout_image:
                showLogoutDialog();
                break;
            case R.id.profile_user_information_layout:
                UserInfoFragment userInfoFragment = UserInfoFragment.newInstance();
                mBaseActivity.secondaryFragment.start(userInfoFragment, mBaseActivity);
                // Also refetches the avatar on return, since the user-info screen can change it.
                userInfoFragment.setPopCallBack(pop -> {
                    WebSocketManager.getInstance().setSendCallBack(ProfileTabFragment.this);
                    mBaseActivity.showFragmentParentView(true);
                    userNetManager.getUserIcon(false);
                });
                break;
            case R.id.profile_robots_layout:
                DeviceListFragment deviceListFragment = DeviceListFragment.newInstance();
                mBaseActivity.secondaryFragment.start(deviceListFragment, mBaseActivity);
                deviceListFragment.setPopCallBack(pop -> {
                    WebSocketManager.getInstance().setSendCallBack(ProfileTabFragment.this);
                    mBaseActivity.showFragmentParentView(true);
                });
                break;
            default:
                break;
        }
    }
    /**
     * Only delegates to the base class; no fragment results are handled here.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

    }

    /**
     * The outer try means any failure in either image flow is logged and swallowed instead of
     * crashing the fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // 909 / 188: results returned by the picture selector
            if (resultCode == Activity.RESULT_OK && (requestCode == 909
                    || requestCode == 188) && data != null) {
                uploadIMG(data);
            }

            // Runs independently of the selector check above, so a selector result also falls
            // through to the default branch.
            switch (requestCode) {
                case REQUEST_CHOOSE_PICTURE:
                    try {
                        // Starts the crop on the chosen image; if data is null, the exception from
                        // getData() is caught here and no crop starts.
                        startActivityForResult(cutForPhoto(data.getData()), REQUEST_CROP_PICTURE);
                    } catch (Exception e) {
                        LogUtilsCommon.d(e.getMessage());
                    }
                    break;
                // A cancelled or failed crop is ignored; on success the file cutForPhoto prepared
                // is uploaded and previewed.
                case REQUEST_CROP_PICTURE:
                    if (resultCode != Activity.RESULT_OK) {
                        break;
                    }
                    try {
                        // Rebuilds the same path cutForPhoto wrote to, getImageCachePath() plus
                        // mUserImageName.
                        File cutFile = new File(getImageCachePath() + "/" + mUserImageName);
                        // The upload callback may arrive off the main thread, so the response is
                        // replayed on the UI thread through the host activity, and then the icon
                        // is refetched. If the fragment is no longer attached to an MBaseActivity,
                        // nothing is shown.
                        userNetManager.uploadUserIcon(cutFile, cutFile.getName(), rsp -> {
                            FragmentActivity activity = this.getActivity();
                            //在ui主线程中执行
                            if (activity instanceof MBaseActivity) {
                                MBaseActivity mainActivity = (MBaseActivity) activity;
                                mainActivity.runOnUiThread(() -> {
                                    SocketMessage mSocketMessage = new SocketMessage(null, rsp.getCode(),
                                            null, -1L, null, rsp.getResult(), null, null);
                                    mainActivity.onMsgCallBack(mSocketMessage);
                                    userNetManager.getUserIcon(true);
                                });
                            }
                        }, true,true);
                        // Shows the cropped image locally from mCutUri right away, replacing the
                        // reference to any earlier preview bitmap.
                        mBitmap = BitmapFactory.decodeStream(mBaseActivity.getContentResolver().openInputStream(mCutUri));
                        mAvatarImage.setImageBitmap(mBitmap);
                    } catch (Exception e) {
                        LogUtils.e(TAG, "REQUEST_CROP_PICTURE setImageBitmap", e);
                    }

                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtilsCommon.d(e.getMessage());
        }
    }

    /**
     * The upload flows and logout both go through userNetManager; here logOut runs only when the
     * positive button is pressed.
     */
    private void showLogoutDialog() {
        new RobotDialog(mBaseActivity).builder()
                .setTitle(mContext.getString(R.string.prompt))
                .setMessage(mContext.getString(R.string.login_sure_login_quit))
                .setPositiveButton(mContext.getResources().getString(R.string.ok), view -> {
                    userNetManager.logOut(true);
                }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    /**
     * Used by both cutForPhoto and the crop-result branch, so both resolve to the same directory
     * as long as the storage state does not change in between.
     */
    private String getImageCachePath() {
        if (isExternalStorageWritable())
            //如果内存卡存在则获取内存卡的路径作为缓存
            return mBaseActivity.getExternalCacheDir().getPath();
        else
            //如果内存卡不存在，则返回内部存储中的路径
            return mBaseActivity.getCacheDir().getPath();
    }

    /**
     * Only MEDIA_MOUNTED counts as writable; read-only or removed media fall back to internal
     * cache.
     */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds an intent for the system crop action that writes a 1:1, 200x200 JPEG into the cache
     * file named by mUserImageName. It returns null if anything throws, after logging.
     */
    private Intent cutForPhoto(Uri uri) {
        try {
            //直接裁剪
            Intent intent = new Intent("com.android.camera.action.CROP");

            File file = new File(getImageCachePath(), mUserImageName);
            LogUtils.i(TAG, "cutForPhoto : " + file.getPath());
            // Any earlier crop output is removed and a fresh empty file is created, so the crop
            // activity always writes to a new target.
            if (file.exists())
                file.delete();

            file.createNewFile();
            Uri outUri = Uri.fromFile(file);
            // Stored so the crop-result branch can decode the same file without rebuilding its
            // path.
            mCutUri = outUri;

            intent.putExtra("crop", true);
            // aspectX aspectY 是宽高的比例，这里设置了正方形
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX，outputY 是裁剪图片的宽高,单位像素
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("scale", true);
            // return-data false means the image comes back only through EXTRA_OUTPUT, not as a
            // bitmap in the result intent.
            intent.putExtra("return-data", false);

            if (uri != null) {
                intent.setDataAndType(uri, "image/*");
            }
            if (outUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
            }
            intent.putExtra("noFaceDetection", true);// 人脸识别功能
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            return intent;
        } catch (Exception e) {
            LogUtils.e(TAG, "cutForPhoto Exception", e);
            return null;
        }
    }

    /**
     * Uploads the first item's compressed file from a picture selector result; an empty selection
     * or missing compress path does nothing.
     */
    private void uploadIMG(Intent data) {
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        if (selectList == null || selectList.size() <= 0) {
            return;
        }
        String filePath = selectList.get(0).getCompressPath();
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File avatarFile = new File(filePath);
        // On response, clears the selector cache, then on the UI thread refetches the icon before
        // replaying the response to the activity, the reverse of the crop branch's order.
        userNetManager.uploadUserIcon(avatarFile, avatarFile.getName(), rsp -> {
            PictureFileUtils.deleteCacheDirFile(Objects.requireNonNull(getContext()), PictureMimeType.ofImage());
            FragmentActivity activity = this.getActivity();
            //在ui主线程中执行
            if (activity instanceof MBaseActivity) {
                MBaseActivity mainActivity = (MBaseActivity) activity;
                mainActivity.runOnUiThread(() -> {
                    userNetManager.getUserIcon(true);
                    SocketMessage mSocketMessage = new SocketMessage(null, rsp.getCode(),
                            null, -1L, null, rsp.getResult(), null, null);
                    mainActivity.onMsgCallBack(mSocketMessage);
                });
            }
        }, true,true);

    }

    /**
     * Asks for the media or storage permissions only when the first one is denied; if it is
     * already granted, the call returns without further action.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            // On API 33+, only READ_MEDIA_IMAGES decides whether the request is made.
            if (ContextCompat.checkSelfPermission(getActivity(), PERMISSIONS_14[0]) == PackageManager.PERMISSION_DENIED){
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_14, PERMISSION_REQUEST_CODE_READ);
            }
        }else{
            if (ContextCompat.checkSelfPermission(getActivity(), PERMISSIONS[0]) == PackageManager.PERMISSION_DENIED) {
                // 权限未被允许，请求用户授权
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_REQUEST_CODE_READ);
            }
        }
    }



    /**
     * Logs the outcome, then checks that the request code is ours and that the first permission
     * matches the one the current SDK level uses.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.i(TAG, "onRequest -> requestCode : " + requestCode + ", permissions : " + Arrays.toString(permissions) + ", grantResults : " + Arrays.toString(grantResults));
        // Picks the same key permission requestPermission checked: the storage write permission
        // below API 33, READ_MEDIA_IMAGES at API 33 and above.
        String permission = PERMISSIONS[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = PERMISSIONS_14[0];
        }
        if (requestCode == PERMISSION_REQUEST_CODE_READ) {
            if (TextUtils.equals(permissions[0], permission)) {
                //循环判断赋予权限是否全部被授予
                for (int res : grantResults) {
                    //若有一个权限未被授权
                    if (res == PackageManager.PERMISSION_DENIED) {

                        // Stops at the first denied result, so the remaining results are not
                        // examined.
                        return;
                    }

                }
            }
        }
    }

}
