/*
 * Shows one saved cleaning record, passed in as a serialized argument: area, duration, start time,
 * mode, suction and water labels with icons, and a map image loaded over HTTP with Glide. Once the
 * map bitmap arrives, an RxJava job on the io scheduler finds the box around all pixels that
 * differ from a fixed background value. The main thread then hands that box to the map view before
 * setting the bitmap. The delete icon opens a confirmation dialog that sends a delete request
 * through DeviceNetManager. The reply comes back through onMsgCallBack, which closes the fragment
 * and reports RECORD_HISTORY_DELETE to popCallBack, and onDestroyView disposes any scan still
 * running.
 */
package com.quadanex.cleanrobot.ui.home.fragment.main.history;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.config.app.AppConfig;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.event.PopEvent;
import com.quadanex.cleanrobot.model.DeviceNetManager;
import com.quadanex.cleanrobot.model.bean.SocketMessage;
import com.quadanex.cleanrobot.model.bean.device.ResultTransmit;
import com.quadanex.cleanrobot.model.bean.device.rsp.SweepRecord;
import com.quadanex.cleanrobot.ui.base.BaseFragment;
import com.quadanex.cleanrobot.ui.dialog.RobotDialog;
import com.quadanex.cleanrobot.view.ScaleImageView2;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles its own clicks, which covers only the back and delete icons wired up in initView.
 */
public class RecordDetailFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "RecordDetailFragment";
    private ImageView mBackImage;
    private ImageView mDeleteImage;
    private TextView mAreaText;
    private TextView mTimeText;
    private ScaleImageView2 mMapImageView;
    private ImageView mNoMapImageView;
    private TextView mCleanModeText;
    private ImageView mCleanModeImage;
    private TextView mPowerModeText;
    private ImageView mPowerModeImage;
    private TextView mWaterText;
    private ImageView mWaterImage;
    private TextView tv_start_time;
    /**
     * Set in onViewCreated from the "SweepRecord" argument; read by initView, the three set*Type
     * methods and the delete dialog.
     */
    private SweepRecord sweepRecord;
    /**
     * Created after initView and used only when the delete dialog is confirmed, so initView can
     * run before it exists.
     */
    private DeviceNetManager deviceNetManager;
    /**
     * Assigned on the main thread only after the background scan of the same bitmap has finished.
     */
    private Bitmap mBitmap;
    /**
     * Holds one subscription for each bitmap Glide delivers, so onDestroyView can cancel scans
     * that outlive the view.
     */
    private List<Disposable> disposableList = new ArrayList<>();

    /**
     * Code carried in the PopEvent handed to popCallBack after a confirmed delete, so the caller
     * can tell this result apart from others.
     */
    public static final int RECORD_HISTORY_DELETE = 101;

    /**
     * Stores the record under the key "SweepRecord", the same key onViewCreated reads it back
     * with.
     */
    public static RecordDetailFragment newInstance(SweepRecord sweepRecord) {

        Bundle args = new Bundle();
        args.putSerializable("SweepRecord", sweepRecord);
        RecordDetailFragment fragment = new RecordDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_record_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // The instanceof check means only a real SweepRecord is taken from the arguments; any
        // other object leaves the field as it was.
        Object object = getArguments().getSerializable("SweepRecord");
        if (object instanceof SweepRecord) {
            sweepRecord = (SweepRecord) object;
        }
        // initView reads sweepRecord at once, so the argument must be unpacked before this call.
        initView(view);
        deviceNetManager = new DeviceNetManager(getContext(), baseHandler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops the subscriber from touching mMapImageView after its view is gone;
        // clearing drops references to finished subscriptions.
        if (disposableList != null) {
            for (Disposable disposable : disposableList) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            disposableList.clear();
        }
    }

    private void initView(View view) {
        mBackImage = (ImageView) view.findViewById(R.id.title_back);
        mDeleteImage = (ImageView) view.findViewById(R.id.record_detail_delete_image);
        mAreaText = (TextView) view.findViewById(R.id.record_detail_area_text);
        mTimeText = (TextView) view.findViewById(R.id.record_detail_time_text);
        mMapImageView = (ScaleImageView2) view.findViewById(R.id.record_detail_map_image);
        mNoMapImageView = (ImageView) view.findViewById(R.id.record_detail_no_map);
        mCleanModeText = (TextView) view.findViewById(R.id.record_detail_clean_mode_text);
        mCleanModeImage = (ImageView) view.findViewById(R.id.record_detail_clean_mode_image);
        mPowerModeText = (TextView) view.findViewById(R.id.record_detail_clean_power_text);
        mPowerModeImage = (ImageView) view.findViewById(R.id.record_detail_clean_power_image);
        mWaterText = (TextView) view.findViewById(R.id.record_detail_water_text);
        mWaterImage = (ImageView) view.findViewById(R.id.record_detail_water_image);
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        mBackImage.setOnClickListener(this);
        mDeleteImage.setOnClickListener(this);
        //面积
        DecimalFormat df = new DecimalFormat("#0.0");
        String area;
        if (sweepRecord.getTotalArea() > 0) {
            double temp = sweepRecord.getTotalArea();
            area = df.format(temp * 0.01);
        } else {
            area = "0";
        }
        //时间
        int cleanTime = sweepRecord.getCleanTime();
        //cleanTime为0时使用cleanRate
        if (cleanTime == 0) {
            cleanTime = sweepRecord.getCleanRate();
        }
        String time = String.valueOf(cleanTime < 1 ? 1 : cleanTime);
        mTimeText.setText(time);
        mAreaText.setText(area);

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        // beginTime is in seconds; the 1000L literal makes the product a long, so large second
        // counts do not overflow int. For example, 3600 becomes 3,600,000 ms, which is then
        // formatted in the device's default time zone as a time of day only.
        date.setTime(sweepRecord.getBeginTime() * 1000L);
        String startTime = formatter.format(date);
        tv_start_time.setText(getString(R.string.clean_detail_start_time, startTime));
        //清扫模式图标
        setCleanType(sweepRecord);
        //吸力模式图标
        setPowerType(sweepRecord);
        //出水量模式图标
        setWaterType(sweepRecord);
        //加载图片
        Glide.with(mContext).asBitmap().load(AppConfig.HTTP_SERVER_URL + sweepRecord.getSweepImgUrl()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Emits a single value, the box from getPixColorValue, then completes; errors are
                // only printed.
                Disposable disposable = Observable.create((ObservableOnSubscribe<Integer[]>) emitter -> {
                    Integer[] rectRange = getPixColorValue(resource);
                    emitter.onNext(rectRange);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(rectRange -> {
                            // The box is passed to the map view before setImageBitmap, so the view
                            // already has it when the new image is applied.
                            mBitmap = resource;
                            mMapImageView.setEffectiveMap(rectRange);
                            mMapImageView.setImageBitmap(mBitmap);
                        }, Throwable::printStackTrace, () -> {
                            // do nothing
                        });
                // Kept so onDestroyView can dispose it if the scan is still running.
                disposableList.add(disposable);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; ids other than the two wired up are ignored.
        switch (v.getId()) {
            case R.id.title_back:
                pop();
                break;
            case R.id.record_detail_delete_image:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMsgCallBack(SocketMessage socketMessage) {
        super.onMsgCallBack(socketMessage);
        // The service name decides which reply this is; the raw text is kept for Gson to parse.
        String service = socketMessage.getService();
        String jsonMsg = socketMessage.getOriginalText();
        if (TextUtils.isEmpty(service)) {
            return;
        }
        // Matched by substring; replies for other services are left to the base class handling
        // above.
        if (service.contains("sweeper-report/app/deleteSweepHist")) {
            // Posted for every delete reply, whether it succeeded or not, so the loading indicator
            // is dismissed either way.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.DIS_LOADING));
            Gson gson = new Gson();
            ResultTransmit result = gson.fromJson(jsonMsg, ResultTransmit.class);
            if (result != null) {
                // Only a parsed result whose getResult() is true closes the page and notifies the
                // caller; a false result leaves the user on this record.
                if (result.getResult()) {
                    pop();
                    if (popCallBack != null) {
                        popCallBack.pop(new PopEvent(RECORD_HISTORY_DELETE));
                    }
                }
            }
        }
    }

    /**
     * Does nothing without a record. Confirming sends a delete request keyed by the record's
     * createTime, endTime and taskId; the outcome arrives later through onMsgCallBack, not here.
     */
    private void showDeleteDialog() {
        if (sweepRecord == null) {
            return;
        }
        RobotDialog robotDialog = new RobotDialog(mBaseActivity);
        robotDialog.builder()
                .setTitle(mContext.getString(R.string.prompt))
                .setMessage(mContext.getString(R.string.clean_record_sure_delete_clean_record))
                .setPositiveButton(mContext.getString(R.string.ok), view -> {
                    deviceNetManager.deleteHistoryInfoByRecode(sweepRecord.getCreateTime(),
                            sweepRecord.getEndTime(),
                            sweepRecord.getTaskId(),
                            true,
                            true);
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }

    /**
     * Picks the label and icon for the record's clean type. res starts as the twice icon because
     * cases 12 and 120 set only the label. Types 6, 10 and 100 swap the map for the no-map
     * placeholder, and this method never makes the map visible again. Types 20, 30, 40, 100, 110
     * and 120 share one label but get different icons. Any unknown type shows the auto label and
     * icon.
     */
    private void setCleanType(SweepRecord sweepRecord) {
        String string;
        int res = R.drawable.ic_twice_black;
        int cleanType = sweepRecord.getCleanType();
        switch (cleanType) {
            case 4:
                string = mContext.getString(R.string.home_mode_auto);
                res = R.drawable.ic_auto_black;
                break;
            case 6:
                string = mContext.getString(R.string.home_mode_spiral);
                res = R.drawable.ic_spiral_black;
                mMapImageView.setVisibility(View.GONE);
                mNoMapImageView.setVisibility(View.VISIBLE);
                break;
            case 7:
                string = mContext.getString(R.string.home_mode_edge);
                res = R.drawable.ic_edges_black;
                break;
            case 8:
                string = mContext.getString(R.string.home_mode_scrubbing);
                res = R.drawable.ic_scrubbing_black;
                break;
            case 10:
                string = mContext.getString(R.string.home_mode_random);
                res = R.drawable.ic_random_black;
                mMapImageView.setVisibility(View.GONE);
                mNoMapImageView.setVisibility(View.VISIBLE);
                break;
            case 11:
                string = mContext.getString(R.string.home_mode_gyro);
                res = R.drawable.ic_gyro_black;
                break;
            case 12:
                string = mContext.getString(R.string.home_mode_twice);
                break;
            case 3:
            case 5:
                string = mContext.getString(R.string.home_mode_spot);
                res = R.drawable.ic_spot_black;
                break;
            case 40:
                string = mContext.getString(R.string.clean_detail_low_power_schedule);
                res = R.drawable.ic_edges_black;
                break;
            case 20:
                string = mContext.getString(R.string.clean_detail_low_power_schedule);
                res = R.drawable.ic_auto_black;
                break;
            case 30://低电量预约
                string = mContext.getString(R.string.clean_detail_low_power_schedule);
                res = R.drawable.ic_scrubbing_black;
                break;
            case 100:
                string = mContext.getString(R.string.clean_detail_low_power_schedule);
                res = R.drawable.ic_random_black;
                mMapImageView.setVisibility(View.GONE);
                mNoMapImageView.setVisibility(View.VISIBLE);
                break;
            case 110:
                string = mContext.getString(R.string.clean_detail_low_power_schedule);
                res = R.drawable.ic_gyro_black;
                break;
            case 120:
                string = mContext.getString(R.string.clean_detail_low_power_schedule);
                break;
            case 31:
                string = mContext.getString(R.string.clean_detail_failed_watertank_missing);
                res = R.drawable.ic_scrubbing_black;
                break;
            case 32:
                string = mContext.getString(R.string.clean_detail_failed_mop_missing);
                res = R.drawable.ic_scrubbing_black;
                break;
            case 9:
                string = mContext.getString(R.string.home_mode_area);
                res = R.drawable.ic_areaclean_black;
                break;
            default:
                string = mContext.getString(R.string.home_mode_auto);
                res = R.drawable.ic_auto_black;
                break;
        }
        mCleanModeText.setText(string);
        mCleanModeImage.setImageResource(res);
    }

    /**
     * Starts from the off label and icon; 0, 1 and 2 select turbo, normal and eco, and any other
     * value keeps off.
     */
    private void setPowerType(SweepRecord sweepRecord) {
        String string = mContext.getString(R.string.home_mode_off);
        int res = R.drawable.ic_poweroff_black;
        int cleanPerfer = sweepRecord.getCleanPerfer();
        switch (cleanPerfer) {
            case 0:
                string = mContext.getString(R.string.home_mode_turbo);
                res = R.drawable.ic_turbo_black;
                break;
            case 1:
                string = mContext.getString(R.string.home_mode_normal);
                res = R.drawable.ic_normal_black;
                break;
            case 2:
                string = mContext.getString(R.string.home_mode_eco);
                res = R.drawable.ic_eco_black;
                break;
            default:
                break;
        }
        mPowerModeText.setText(string);
        mPowerModeImage.setImageResource(res);
    }

    /**
     * Values 11 to 13 select the low, medium and high drop icons; 10 and any unknown value show
     * off with the drop-off icon.
     */
    private void setWaterType(SweepRecord sweepRecord) {
        String string = mContext.getString(R.string.home_mode_off);
        int res = R.drawable.ic_dropoff_black;
        int waterCtrl = sweepRecord.getWaterCtrl();
        switch (waterCtrl) {
            case 10:
                string = mContext.getString(R.string.home_mode_off);
                break;
            case 11:
                string = mContext.getString(R.string.home_mode_water_low);
                res = R.drawable.ic_drop_1_black;
                break;
            case 12:
                string = mContext.getString(R.string.home_mode_water_medium);
                res = R.drawable.ic_drop_2_black;
                break;
            case 13:
                string = mContext.getString(R.string.home_mode_water_high);
                res = R.drawable.ic_drop_3_black;
                break;
            default:
                break;
        }
        mWaterText.setText(string);
        mWaterImage.setImageResource(res);
    }

    /**
     * Returns the box around every pixel not equal to bg_pixel as {left, right, top, bottom},
     * inclusive pixel indices. The bounds start inverted (left = width, right = 0, top = height,
     * bottom = 0), so the first matching pixel sets all four. For example, on a 10x10 bitmap with
     * matches only at column 2 row 3 and column 7 row 8, it returns {2, 7, 3, 8}.
     */
    private Integer[] getPixColorValue(Bitmap bitmap) {
        final int bg_pixel = 0xffe3e3e6;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left = width, right = 0, top = height, bottom = 0;
        Log.e(TAG, "getPixColor: --->>> width : " + width + " ,height " + height);
        //创建一个数组 其长度为图片的宽高组成像素个数
        int[] tmp = new int[width * height];
        //取出bitmap的 像素, 并放在tmp
        bitmap.getPixels(tmp, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Collects the distinct pixel values; they are used only in the log output below.
        Set<Integer> mSet = new HashSet<>();
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Row i, column j in the row-major array.
                int per_pix = tmp[i * width + j];
                if (per_pix != bg_pixel) {
                    if (j < left) {
                        left = j;
                    }
                    if (j > right) {
                        right = j;
                    }
                    if (i < top) {
                        top = i;
                    }
                    if (i > bottom) {
                        bottom = i;
                    }
                }
                // Every pixel, background included, goes into the set for logging.
                mSet.add(per_pix);
            }
        }
        Log.e(TAG, "getPixColor: --->>> Set : " + mSet);
        Log.e(TAG, "getPixColor: --->>> bg_pixel : " + bg_pixel);
        Log.i(TAG, "getPixColor: " + " left : " + left + ", right : " + right + ", top : " + top + ", bottom : " + bottom);
        // Strict comparisons mean an all-background image, or a box only one column wide or one
        // row tall, gives null instead of a box.
        if (left < right && top < bottom) {
            return new Integer[]{left, right, top, bottom};
        } else {
            return null;
        }
    }


}
