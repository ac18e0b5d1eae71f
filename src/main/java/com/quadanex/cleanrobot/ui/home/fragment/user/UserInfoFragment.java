/*
 * Shows the signed-in user's profile (avatar, nickname, account name) and lets the user open the
 * rename, email and password screens, delete the account, or change the avatar. To change the
 * avatar, a dialog leads to the camera or the gallery, each behind a permission check.
 * PictureSelector returns the picked image, ClipPictureActivity crops it, and onActivityResult
 * re-encodes the crop into a per-user cache file and uploads it through UserNetManager. Server
 * replies come back through onMsgCallBack, matched by service path, and refresh the avatar and
 * nickname and dismiss the loading indicator. mBitmap, mCutUri and the cache file named by
 * mUserImageName are shared by the loading, cropping, upload and teardown paths.
 */
package com.quadanex.cleanrobot.ui.home.fragment.user;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.dorrorix.v2.utils.LogUtils;
import com.google.gson.Gson;
import com.quadanex.bcommon.log.LogUtilsCommon;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.cache.SharedPreferenceCache;
import com.quadanex.cleanrobot.config.app.AppConfig;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.model.UserNetManager;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.device.ResultTransmit;
import com.quadanex.cleanrobot.model.bean.device.rsp.HttpRsp;
import com.quadanex.cleanrobot.model.bean.user.UserInfoRsp;
import com.quadanex.cleanrobot.trip.RobotToast;
import com.quadanex.cleanrobot.ui.ClipPictureActivity;
import com.quadanex.cleanrobot.ui.base.BaseFragment;
import com.quadanex.cleanrobot.ui.base.MBaseActivity;
import com.quadanex.cleanrobot.ui.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.home.fragment.device.RobotNameFragment;
import com.quadanex.cleanrobot.utils.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import io.reactivex.disposables.Disposable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户信息
 */
public class UserInfoFragment extends BaseFragment implements View.OnClickListener {

    private PictureParameterStyle mPictureParameterStyle;
    private PictureCropParameterStyle mCropParameterStyle;
    private PictureWindowAnimationStyle windowAnimationStyle;

    /**
     * Builds the fragment with an empty argument Bundle; all the state it shows is fetched later
     * from AppCache, SharedPreferences and the network.
     */
    public static UserInfoFragment newInstance() {
        Bundle args = new Bundle();
        UserInfoFragment fragment = new UserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }
    private static final String TAG = "UserInfoFragment";

    private ImageView mAvatarImage;
    private ImageView mBackImage;
    private TextView mTitleText;
    private TextView mNameText;
    private TextView mAccountText;
    private RelativeLayout mAvatarLayout;

    private RelativeLayout mChangeName;
    private RelativeLayout mChangeEmail;
    private RelativeLayout mChangePassword;
    private RelativeLayout mDeleteAccountLayout; //删除账户

    private UserNetManager userNetManager;

    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Fixed once, when the instance is created, from AppCache.uid; with uid 7 it is "200S_7.jpg".
     * The cache lookup, the system crop target and the re-encoded clip result all use this file,
     * so the last saved avatar survives across views.
     */
    private String mUserImageName = "200S_" + AppCache.uid + ".jpg";

    /**
     * Order matters: views are looked up before listeners are attached and before the cached
     * avatar is drawn into mAvatarImage. userNetManager is created here, before onSupportVisible
     * first uses it, and replies arrive through baseHandler into onMsgCallBack.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_user_info, container, false);
        initView(rootView);
        setListeners();
        initAvatarImageData();
        userNetManager = new UserNetManager(getContext(), baseHandler);
        return rootView;
    }

    /**
     * Shows the avatar saved in the cache file before the server reply arrives; if the file is
     * missing nothing is drawn. Any decode or stream failure is only logged, so the default image
     * stays.
     */
    private void initAvatarImageData() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    File cropFile = new File(getImageCachePath(), mUserImageName);
                    if (cropFile.exists()) {
                        mCutUri = Uri.fromFile(cropFile);
                        // Keeps the decoded bitmap in mBitmap so onDestroyView can recycle it;
                        // mCutUri is also set here, so a later crop result can be redrawn from the
                        // same file.
                        mBitmap = BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(mCutUri));
                        if (mBitmap != null) {
                            mAvatarImage.setImageBitmap(mBitmap);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "initAvatarImageData Exception", e);
                }
            }
        });
    }

    private void initView(View rootView) {
        mBackImage = rootView.findViewById(R.id.title_back);
        mAvatarImage = rootView.findViewById(R.id.profile_avatar_image);
        mTitleText = rootView.findViewById(R.id.title_name);
        mNameText = rootView.findViewById(R.id.user_info_name_text);
        mAccountText = rootView.findViewById(R.id.user_info_account_text);
        mAvatarLayout = rootView.findViewById(R.id.profile_avatar_layout);
        mChangeName = rootView.findViewById(R.id.user_info_rl_change_name);
        mChangeEmail = rootView.findViewById(R.id.user_info_rl_change_email);
        mChangePassword = rootView.findViewById(R.id.user_info_rl_change_password);
        mDeleteAccountLayout = rootView.findViewById(R.id.user_info_delete_account_layout);
        mTitleText.setText(mContext.getString(R.string.profile_user_information));
        // Initial value from the "appConfigue" preferences; onSupportVisible overwrites it with
        // AppCache.userName each time the fragment becomes visible.
        mAccountText.setText(SharedPreferenceCache.getFromCache(mContext, "appConfigue", "mobile"));
        // This animation style is configured here, but neither picker builder below passes it in.
        windowAnimationStyle = new PictureWindowAnimationStyle();
        windowAnimationStyle.ofAllAnimation(R.anim.picture_anim_up_in, R.anim.picture_anim_down_out);
    }

    private void setListeners() {
        mBackImage.setOnClickListener(this);
        mChangeName.setOnClickListener(this);
        mChangeEmail.setOnClickListener(this);
        mChangePassword.setOnClickListener(this);
        mDeleteAccountLayout.setOnClickListener(this);
        mAvatarLayout.setOnClickListener(this);
    }

    /**
     * Each clickable row maps to one action; any other id falls through the switch and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                pop();
                break;
            case R.id.user_info_rl_change_name:
                // The argument 1 is passed to RobotNameFragment as it stands; its meaning is
                // defined in that class.
                start(RobotNameFragment.newInstance(1));
                break;
            case R.id.user_info_rl_change_email:
                start(ModifyEmailFragment.newInstance());
                break;
            case R.id.user_info_rl_change_password:
                start(ModifyPasswordFragment.newInstance());
                break;
            case R.id.user_info_delete_account_layout:
                showDeleteAccountDialog();
                break;
            case R.id.profile_avatar_layout:
                showPhotoDialog();
                break;
        }
    }

    /**
     * Runs on every return to this screen, for example after the rename or email fragment is
     * popped, so the avatar and nickname are re-requested each time. The replies are handled in
     * onMsgCallBack.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        userNetManager.getUserIcon(false);
        userNetManager.getUserNikeName(false);
        mAccountText.setText(AppCache.userName == null ? "" : AppCache.userName);
    }

    /**
     * Any message with a non-zero code is dropped before the service is checked, so failures of
     * these three calls change nothing on screen. Each of the three service branches is
     * independent and posts DIS_LOADING to close the loading indicator.
     */
    @Override
    public void onMsgCallBack(SocketMessage msg) {
        super.onMsgCallBack(msg);
        String service = msg.getService();
        String originalText = msg.getOriginalText();
        if (msg.getCode() != 0) return;
        if (!TextUtils.isEmpty(service) && service.equals("sweeper-app-user/app/user/update_avatar_url")) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
            // Gson returns null for empty JSON text, so an empty reply shows no toast. A true
            // result re-requests the icon, which comes back through the get_avatar_url branch
            // below.
            ResultTransmit result = new Gson().fromJson(originalText, ResultTransmit.class);
            if (result != null) {
                if (result.getResult()) {
                    RobotToast.getInstance().show(getContext(), getString(R.string.set_success));
                    userNetManager.getUserIcon(false);
                } else {
                    RobotToast.getInstance().show(getContext(), getString(R.string.set_failed));
                }
            }
        }
        if (!TextUtils.isEmpty(service) && service.equals("sweeper-app-user/app/user/get_avatar_url")) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
            if (!TextUtils.isEmpty(originalText)) {
                // The result is the avatar location. Relative paths are joined to the server base,
                // so "/head/7.jpg" becomes AppConfig.HTTP_SERVER_URL + "/head/7.jpg"; values
                // starting with "http" are loaded as they are.
                HttpRsp result = new Gson().fromJson(originalText, HttpRsp.class);
                String image = result.getResult();
                if (!TextUtils.isEmpty(image)) {
                    if (!image.startsWith("http") && !image.startsWith("https")) {
                        image = AppConfig.HTTP_SERVER_URL + image;
                    }
                    Log.d("mUserAvatarImage", image);
                    Glide.with(getContext()).load(image).into(mAvatarImage);
                }
            }
        }
        if (!TextUtils.isEmpty(service) && service.equals("sweeper-app-user/app/user/nickname")) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
            UserInfoRsp userInfoRsp = new Gson().fromJson(originalText, UserInfoRsp.class);
            // Returns early on an empty reply, leaving the old nickname on screen and in AppCache.
            if (userInfoRsp == null) return;
            // AppCache.nikeName may be set to null here; only the displayed text falls back to "".
            AppCache.nikeName = userInfoRsp.getResult();
            String name = userInfoRsp.getResult() == null ? "" : userInfoRsp.getResult();
            mNameText.setText(MessageFormat.format("{0}", name));
        }
    }

    /**
     * Asks for confirmation before deleting the account; only the positive button sends the
     * request, built from the cached uid and user name along with the fixed values shown.
     */
    private void showDeleteAccountDialog() {
        new RobotDialog(mBaseActivity).builder().setTitle(mContext.getString(R.string.login_delete_account_title))
                .setMessage(mContext.getString(R.string.login_delete_account_tip))
                .setPositiveButton(mContext.getString(R.string.login_delete_account_ok), v -> {
                    userNetManager.deleteAccount("1003", String.valueOf(AppCache.uid), AppCache.userName, true);
                }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    /**
     * The dialog is shown first so its window exists, and then the window content is replaced with
     * the custom layout. Width is stretched to the screen and height wraps the three options.
     */
    private void showPhotoDialog() {
        Dialog dialog = new AlertDialog.Builder(getActivity(), R.style.Theme_Light_Dialog).create();
        dialog.show();
        View inflate = View.inflate(getActivity(), R.layout.dialog_crop_user_image, null);
        Objects.requireNonNull(dialog.getWindow()).setContentView(inflate);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        TextView dialog_take_photo = inflate.findViewById(R.id.dialog_take_photo);
        TextView dialog_album = inflate.findViewById(R.id.dialog_album);
        TextView dialog_cancle = inflate.findViewById(R.id.dialog_cancle);
        // The dialog is dismissed before the permission check, so a system permission prompt does
        // not appear over it.
        dialog_take_photo.setOnClickListener(v -> {
            dialog.dismiss();
            try {
                requestPermissionCamera();
            } catch (Exception e) {
                LogUtilsCommon.e(e.getMessage());
            }
        });
        dialog_album.setOnClickListener(v -> {
            dialog.dismiss();
            requestPermission();
        });
        dialog_cancle.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * Request codes for onActivityResult. CHOOSE leads to the system crop, CROP uploads the
     * cropped cache file, and CLIPPICTRUE handles the ClipPictureActivity result that both picker
     * paths start.
     */
    private static final int REQUEST_CHOOSE_PICTURE = 2;
    private static final int REQUEST_CROP_PICTURE = 3;
    public static final int REQUEST_CLIPPICTRUE = 13;

    /**
     * PictureSelector results (909 or CHOOSE_REQUEST) with OK and data are uploaded directly and
     * return early. The switch below runs for every other code, whatever resultCode is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 909: 拍照结果
        if (resultCode == Activity.RESULT_OK && (requestCode == 909 || requestCode == PictureConfig.CHOOSE_REQUEST) && data != null) {
            try {
                // 图片、视频、音频选择结果回调
                uploadIMG(data);
            } catch (Exception e) {
                LogUtilsCommon.d(e.getMessage());
            }
            return;
        }
        switch (requestCode) {
            case REQUEST_CLIPPICTRUE:
                String uploadPath;
                try {
                    // A cancelled clip can give null data; the exception is caught and the method
                    // returns, so nothing is uploaded.
                    uploadPath = data.getStringExtra("compress_head_path");
                    if (TextUtils.isEmpty(uploadPath)) return;
                } catch (Exception e) {
                    LogUtilsCommon.d(e.getMessage());
                    return;
                }
                try {
                    Log.i(TAG, "onActivityResult: UserUploadAvatarDate-->path  " + uploadPath);
                    // The clip output is decoded and re-encoded at JPEG quality 60 into the cache
                    // file. The uploaded file and the avatar shown at the next start are therefore
                    // the same image.
                    mBitmap = BitmapFactory.decodeStream(new FileInputStream(uploadPath));
                    writeBitmapToFile(getImageCachePath() + "/" + mUserImageName, mBitmap, 60);
                    Log.i(TAG, "onActivityResult: UserUploadAvatarDate-->  " + mBitmap);
                    File uploadFile = new File(getImageCachePath() + "/" + mUserImageName);
                    // The upload name is the current millis followed by the cache file name: with
                    // millis 5000 and uid 7 it is "5000200S_7.jpg". The decoded bitmap is shown
                    // when the upload callback runs.
                    userNetManager.uploadUserIcon(uploadFile, System.currentTimeMillis() + uploadFile.getName(), httpRsp -> {
                        Log.i(TAG, "onActivityResult: UserUploadAvatarDate-->httpRsp.getCode()  " + httpRsp.getResult());
                        FragmentActivity activity = getActivity();
                        mAvatarImage.setImageBitmap(mBitmap);
                        if (activity instanceof MBaseActivity) {
                            MBaseActivity mBaseActivity = (MBaseActivity) activity;
                            // The activity receives the reply as a SocketMessage with the upload
                            // code and result, and the icon is re-requested with the flag set to
                            // true.
                            mBaseActivity.runOnUiThread(() -> {
                                mBaseActivity.onMsgCallBack(new SocketMessage(null, httpRsp.getCode(), null, -1L, null, httpRsp.getResult(), null, null));
                                userNetManager.getUserIcon(true);
                            });
                        }
                    }, true, true);
                    Log.i(TAG, "onActivityResult: UserUploadAvatarDate--> ");
                } catch (Exception e) {
                    // 上传失败时不做处理
                }

                break;
            case REQUEST_CHOOSE_PICTURE:
                try {
                    // The picked content URI is handed to the system crop. If cutForPhoto fails it
                    // returns null and the start call throws into the catch below.
                    Uri cropUri = data.getData();
                    Intent cropIntent = cutForPhoto(cropUri);
                    startActivityForResult(cropIntent, REQUEST_CROP_PICTURE);
                } catch (Exception e) {
                    LogUtilsCommon.d(e.getMessage());
                }
                break;
            case REQUEST_CROP_PICTURE:
                try {
                    // Uploads the file that cutForPhoto made the crop target, under its plain
                    // cache name, then draws it locally from mCutUri, which points at the same
                    // file.
                    File uploadFile = new File(getImageCachePath() + "/" + mUserImageName);
                    userNetManager.uploadUserIcon(uploadFile, uploadFile.getName(), httpRsp -> {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof MBaseActivity) {
                            MBaseActivity mBaseActivity = (MBaseActivity) activity;
                            mBaseActivity.runOnUiThread(() -> {
                                mBaseActivity.onMsgCallBack(new SocketMessage(null, httpRsp.getCode(), null, -1L, null, httpRsp.getResult(), null, null));
                                userNetManager.getUserIcon(true);
                            });
                        }
                    }, true, true);
                    mBitmap = BitmapFactory.decodeStream(mBaseActivity.getContentResolver().openInputStream(mCutUri));
                    mAvatarImage.setImageBitmap(mBitmap);
                } catch (Exception e) {
                    try {
                        LogUtils.e(TAG, "REQUEST_CROP_PICTURE setImageBitmap", e);
                    } catch (Exception logException) {
                        LogUtilsCommon.d(logException.getMessage());
                    }
                }
                break;
        }
    }

    /**
     * Frees the shared bitmap with the view; a new view decodes it again from the cache file in
     * initAvatarImageData.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

    /**
     * Uses the external app cache when external storage is mounted, otherwise the internal cache.
     * The avatar file can therefore sit in different folders depending on storage state at each
     * call.
     */
    private String getImageCachePath() {
        String cachePath = "";
        if (isExternalStorageWritable()) {
            cachePath = mBaseActivity.getExternalCacheDir().getPath();
        } else {
            cachePath = mBaseActivity.getCacheDir().getPath();
        }
        return cachePath;
    }

    private boolean isExternalStorageWritable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds an intent for the system crop action. The target file is deleted and created empty
     * first, and mCutUri points at it so the REQUEST_CROP_PICTURE branch can read the result.
     * Output is a 1:1 square of 200 by 200 pixels written as JPEG.
     */
    private Intent cutForPhoto(Uri cropUri) {
        try {
            // 直接调用系统的裁剪功能
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            File cropFile = new File(getImageCachePath(), mUserImageName);
            LogUtils.i(TAG, "cutForPhoto : " + cropFile.getPath());
            if (cropFile.exists()) {
                cropFile.delete();
            }
            cropFile.createNewFile();
            Uri imageUri = Uri.fromFile(cropFile);
            mCutUri = imageUri;
            cropIntent.putExtra("crop", true);
            // 设置宽高比例
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            // 设置裁剪图片宽高
            cropIntent.putExtra("outputX", 200);
            cropIntent.putExtra("outputY", 200);
            cropIntent.putExtra("scale", true);
            // 只是裁剪图片，不需要返回数据
            cropIntent.putExtra("return-data", false);
            if (cropUri != null) {
                cropIntent.setDataAndType(cropUri, "image/*");
            }
            if (imageUri != null) {
                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            cropIntent.putExtra("noFaceDetection", true);
            // 设置输出的格式
            cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            return cropIntent;
        } catch (Exception e) {
            LogUtils.e(TAG, "cutForPhoto Exception", e);
        }
        return null;
    }

    /**
     * Uses only the first selected item, and only its compressed path; an empty list or empty path
     * uploads nothing. Unlike the clip path, this one calls getUserIcon(true) before moving to the
     * UI thread.
     */
    private void uploadIMG(Intent data) {
        List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
        if (mediaList != null && mediaList.size() > 0) {
            // 使用压缩后的图片
            String compressPath = mediaList.get(0).getCompressPath();
            if (!TextUtils.isEmpty(compressPath)) {
                File file = new File(compressPath);
                userNetManager.uploadUserIcon(file, file.getName(), httpRsp -> {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof MBaseActivity) {
                        MBaseActivity mBaseActivity = (MBaseActivity) activity;
                        userNetManager.getUserIcon(true);
                        mBaseActivity.runOnUiThread(() -> {
                            mBaseActivity.onMsgCallBack(new SocketMessage(null, httpRsp.getCode(), null, -1L, null, httpRsp.getResult(), null, null));
                        });
                    }
                }, true, true);
            }
        }
    }

    /**
     * Shared by initAvatarImageData, both crop results and onDestroyView, which recycles it.
     */
    private Bitmap mBitmap;
    /**
     * Set by initAvatarImageData or cutForPhoto; the REQUEST_CROP_PICTURE branch reads it to
     * redraw the avatar.
     */
    private Uri mCutUri;

    private Disposable disposable;

    /**
     * Opens the camera through PictureSelector for one image. The callback takes the original path
     * when the item is marked original, otherwise the compressed path, and sends it to
     * ClipPictureActivity. The cropped result returns to onActivityResult as REQUEST_CLIPPICTRUE.
     */
    private void openCamera() {
        PictureSelector.create(UserInfoFragment.this)
                .openCamera(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)// 单选 or 多选
                .isSingleDirectReturn(true)//单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                .isAutomaticTitleRecyclerTop(true)//连续点击标题栏RecyclerView是否自动回到顶部
                .isCompress(true)// 是否压缩
                .minimumCompressSize(1024)// 小于多少kb的图片不压缩
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result.size() > 0) {
                            // An empty result list starts nothing, and onCancel below also does
                            // nothing, so backing out leaves the screen as it was.
                            String uploadFile = result.get(0).isOriginal() ?result.get(0).getPath() : result.get(0).getCompressPath();
                            // 到裁剪页面进行裁剪
                            Intent intent = new Intent(getActivity(), ClipPictureActivity.class);
                            intent.putExtra("extra_selected_photos", uploadFile);
                            startActivityForResult(intent, REQUEST_CLIPPICTRUE);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    /**
     * 将bitmap转换为file并保存
     *
     * @param file    将要保存图片的路径
     * @param bitmap  要转换的bitmap
     * @param quality 压缩率
     */
    public void writeBitmapToFile(String file, Bitmap bitmap, int quality) {
        try {
            File myCaptureFile = new File(file);
            FileOutputStream fos = new FileOutputStream(myCaptureFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first camera permission is checked. When it is denied the request is sent and the
     * camera is not opened; the result handler below does not open it, so the camera opens on the
     * next tap after the grant.
     */
    private void requestPermissionCamera() {
        if (ContextCompat.checkSelfPermission(getActivity(), PERMISSIONS_CAMERA[0]) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_CAMERA, PERMISSION_REQUEST_CODE_CAMERA);
            LogUtils.i(TAG, "requestPermissionCamera -> requestCode : ");
        } else {
            openCamera();
        }
    }

    /**
     * Storage permissions checked below Android 13; only the first entry is tested, but both are
     * requested.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public static final String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA};

    /**
     * Media permissions used on Android 13 (TIRAMISU) and later in place of the storage pair.
     */
    public static final String[] PERMISSIONS_14 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO};

    /**
     * Permission request codes, kept separate from the activity result codes above.
     */
    public static final int PERMISSION_REQUEST_CODE_READ = 12;
    public static final int PERMISSION_REQUEST_CODE_CAMERA = 15;

    /**
     * Logs the outcome, then picks the read permission expected for this SDK level and scans the
     * grant results. The scans only stop at the first denied entry; no picker is started from
     * here, so the user has to tap again after granting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.i(TAG, "onRequest -> requestCode : " + requestCode +
                ", permissions : " + Arrays.toString(permissions) + ", grantResults : " + Arrays.toString(grantResults));
        String permission = PERMISSIONS[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = PERMISSIONS_14[0];
        }
        if (requestCode == PERMISSION_REQUEST_CODE_READ && TextUtils.equals(permissions[0], permission)) {
            for (int i : grantResults) {
                if (i == PackageManager.PERMISSION_DENIED) {
                    break;
                }
            }
        }

        if (requestCode == PERMISSION_REQUEST_CODE_CAMERA && TextUtils.equals(permissions[0], permission)) {
            for (int i : grantResults) {
                if (i == PackageManager.PERMISSION_DENIED) {
                    break;
                }
            }
        }
    }

    /**
     * Chooses the permission set by SDK level and checks its first entry. The gallery opens at
     * once only when that permission is already held.
     */
    private void requestPermission() {
        //判断安卓版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getActivity(), PERMISSIONS_14[0]) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_14, PERMISSION_REQUEST_CODE_READ);
            } else {
                modifyImg();
            }
        } else {
            if (ContextCompat.checkSelfPermission(getActivity(), PERMISSIONS[0]) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_REQUEST_CODE_READ);
            } else {
                modifyImg();
            }
        }
    }

    /**
     * Opens the gallery for one image with the in-gallery camera button hidden. The selection then
     * goes through the same ClipPictureActivity step and REQUEST_CLIPPICTRUE upload as openCamera.
     */
    private void modifyImg() {
        // 进入相册
        PictureSelector.create(UserInfoFragment.this)
                .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)// 单选 or 多选
                .isSingleDirectReturn(true)//单选模式下是否直接返回，PictureConfig.SINGLE模式下有效

                .minimumCompressSize(1024)// 小于多少kb的图片不压缩

                .isAutomaticTitleRecyclerTop(true)//连续点击标题栏RecyclerView是否自动回到顶部
                .isCamera(false)// 是否显示拍照按钮
                .isCompress(true)// 是否压缩
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result.size() > 0) {
                            // Sends the original path when the item is marked original, otherwise
                            // the compressed one; the chosen path reaches ClipPictureActivity
                            // under "extra_selected_photos".
                            String uploadFile = result.get(0).isOriginal() ?result.get(0).getPath() : result.get(0).getCompressPath();
                            // 到裁剪页面进行裁剪
                            Intent intent = new Intent(getActivity(), ClipPictureActivity.class);
                            intent.putExtra("extra_selected_photos", uploadFile);
                            startActivityForResult(intent, REQUEST_CLIPPICTRUE);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
