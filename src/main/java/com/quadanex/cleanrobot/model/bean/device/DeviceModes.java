/*
 * Defines integer device mode codes, one array per cleaning mode, and in a single static
 * initializer derives from them the lookup tables that other code checks a reported code against.
 * Every array is first filled with -1 and the per-mode arrays are filled next. Only after that are
 * the breakpoint, continue, charge, idle, start, pause, stop, work and back-charge tables copied
 * from them, so the derived tables read real codes. Callers test membership with contains or, for
 * idle codes, currentModeIsIdle. The arrays are public, static and mutable, and the derived tables
 * hold copied values, so editing a mode array later does not update them.
 */
package com.quadanex.cleanrobot.model.bean.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceModes {
    /**
     * Package-private, so only this package can see it; final fixes the reference but not the
     * three elements.
     */
    static final int[] LOCAL_MAP_CLEAN_MODE = {6, 5, 9};
    /**
     * These four are compile-time constants, so classes that use them get the value inlined when
     * they are compiled, and changing one needs those classes rebuilt.
     */
    public static final int GET_DEVICE_GET_STATUS = 710;
    public static final int GO_TO_MAP_MANAGER = 600;
    public static final int GO_TO_MANUAL_CONTROL = 610;
    public static final int GO_TO_START_AREA_CLEAN = 620;
    /**
     * 其他指令
     */
    public static int[] otherArrayMode = new int[3];

    /**** 继续作模式 ****/
    public static int[] breakPointWorkMode = new int[5];// 全局续扫工作模式集合

    /**** 自动模式 ****/
    public static int[] autoArrayWorkMode = new int[5];
    /**** 拖地斗 ****/
    public static int[] moppingArrayWorkMode = new int[5];
    /**** 边刷模式 ****/
    public static int[] edgeArrayWorkMode = new int[5];
    /**** 到点清扫模式 ****/
    public static int[] pointArrayWorkMode = new int[5];
    /**** 区域清扫模式 ****/
    public static int[] areaArrayWorkMode = new int[5];
    /**** 沿边清扫模式 ****/
    public static int[] spiralArrayWorkMode = new int[4];
    /**
     * 两次清扫
     */
    public static int[] twiceArrayWorkMode = new int[5];
    /**
     * 随机清扫
     */
    public static int[] randomArrayWorkMode = new int[4];

    /**
     * 吸力偏好设置
     */
    public static int[] preferenceArray = new int[4];

    /**
     * 水量
     */
    public static int[] waterLevelArray = new int[4];

    /**
     * 自动启动
     */
    public static int[] autoStartArray = new int[2];

    /**
     * 自动停止
     */
    public static int[] autoStopArray = new int[2];

    /**
     * 自动暂停
     */
    public static int[] autoPauseArray = new int[1];

    /**
     * 拖地启动
     */
    public static int[] moppingStartArray = new int[2];

    /**
     * 拖地停止
     */
    public static int[] moppingStopArray = new int[2];

    /**
     * One slot, set in the static block to the mode's continue code, so moppingPauseArray becomes
     * {36}; the other pause arrays follow the same pattern.
     */
    public static int[] moppingPauseArray = new int[1];

    /**
     * 边刷启动
     */
    public static int[] edgeStartArray = new int[2];

    /**
     * 边刷停止
     */
    public static int[] edgeStopArray = new int[2];

    public static int[] edgePauseArray = new int[1];
    /**
     * 点清扫启动
     */
    public static int[] pointStartArray = new int[2];

    /**
     * 点清扫停止
     */
    public static int[] pointStopArray = new int[2];

    public static int[] pointPauseArray = new int[1];
    /**
     * 区域清扫启动
     */
    public static int[] areaStartArray = new int[2];

    /**
     * 区域清扫停止
     */
    public static int[] areaStopArray = new int[2];

    public static int[] areaPauseArray = new int[1];
    /**
     * 沿边清扫启动
     */
    public static int[] spiralStartArray = new int[2];

    /**
     * 沿边清扫停止
     */
    public static int[] spiralStopArray = new int[2];

    public static int[] spiralPauseArray = new int[1];

    /**
     * 两次清扫启动
     */
    public static int[] twiceStartArray = new int[2];

    /**
     * 两次清扫停止
     */
    public static int[] twiceStopArray = new int[2];

    public static int[] twicePauseArray = new int[1];

    /**
     * 随机清扫启动
     */
    public static int[] randomStartArray = new int[2];

    /**
     * 随机清扫停止
     */
    public static int[] randomStopArray = new int[1];

    public static int[] randomPauseArray = new int[1];

    /**
     * Private and read only by currentModeIsIdle; it has nine slots for eight modes because the
     * spiral idle code 23 is stored at both index 2 and index 3, which does not change the lookup.
     */
    private static int[] isIdleModeArray = new int[9];

    /**
     * Holds each mode's work code in the order auto, mopping, edge, point, area, spiral, twice,
     * random.
     */
    public static int[] pauseByWorkAllMode = new int[8];

    /**
     * Same mode order as pauseByWorkAllMode, filled from the stop tables at the end of the static
     * block.
     */
    public static int[] deviceBackChargeAllMode = new int[8];

    /**
     * 续扫模式及各模式的继续状态
     */
    public static int[] cleaningModeArray = new int[20];

    /**
     * 各模式的回充状态
     */
    public static int[] chargeOnModeList;

    static {
        // Filling with -1 must come before the assignments below, which overwrite it; slots never
        // assigned keep -1, which cannot be confused with code 0, the auto idle code.
        initArrayToDefault(otherArrayMode);
        initArrayToDefault(autoArrayWorkMode);
        initArrayToDefault(edgeArrayWorkMode);
        initArrayToDefault(spiralArrayWorkMode);
        initArrayToDefault(twiceArrayWorkMode);
        initArrayToDefault(moppingArrayWorkMode);
        initArrayToDefault(areaArrayWorkMode);
        initArrayToDefault(pointArrayWorkMode);
        initArrayToDefault(randomArrayWorkMode);
        initArrayToDefault(breakPointWorkMode);
        initArrayToDefault(preferenceArray);
        initArrayToDefault(waterLevelArray);
        initArrayToDefault(cleaningModeArray);
        initArrayToDefault(autoStartArray);
        initArrayToDefault(autoStopArray);
        initArrayToDefault(autoPauseArray);

        initArrayToDefault(moppingStartArray);
        initArrayToDefault(moppingStopArray);
        initArrayToDefault(moppingPauseArray);

        initArrayToDefault(edgeStartArray);
        initArrayToDefault(edgeStopArray);
        initArrayToDefault(edgePauseArray);

        initArrayToDefault(pointStartArray);
        initArrayToDefault(pointStopArray);
        initArrayToDefault(pointPauseArray);

        initArrayToDefault(areaStartArray);
        initArrayToDefault(areaStopArray);
        initArrayToDefault(areaPauseArray);

        initArrayToDefault(spiralStartArray);
        initArrayToDefault(spiralStopArray);
        initArrayToDefault(spiralPauseArray);

        initArrayToDefault(twiceStartArray);
        initArrayToDefault(twiceStopArray);
        initArrayToDefault(twicePauseArray);

        initArrayToDefault(randomStartArray);
        initArrayToDefault(randomStopArray);
        initArrayToDefault(randomPauseArray);

        // Code 0 here equals autoArrayWorkMode[4], which is in the idle table, so
        // currentModeIsIdle(0) returns true.
        otherArrayMode[0] = 0; // 图传跳舞
        otherArrayMode[1] = 2; // 充电模式
        otherArrayMode[2] = 5; // 回央模式

        autoArrayWorkMode[0] = 1;// 继续
        autoArrayWorkMode[1] = 4;// 作业
        autoArrayWorkMode[2] = 10;// 回充未满
        autoArrayWorkMode[3] = 11;// 回充已满
        autoArrayWorkMode[4] = 0;// 空闲模式

        // Slot positions do not line up across modes: edge is the only mode whose work code sits
        // at index 2 rather than index 1, so each derived table below picks its edge index
        // separately.
        edgeArrayWorkMode[0] = 25;// 继续
        edgeArrayWorkMode[1] = 26;// 回充未满
        edgeArrayWorkMode[2] = 27;// 作业
        edgeArrayWorkMode[3] = 28;// 回充已满
        edgeArrayWorkMode[4] = 29;// 空闲模式

        moppingArrayWorkMode[0] = 36;// 继续
        moppingArrayWorkMode[1] = 37;// 作业
        moppingArrayWorkMode[2] = 38;// 回充已满
        moppingArrayWorkMode[3] = 39;// 回充未满
        moppingArrayWorkMode[4] = 40;// 空闲模式

        pointArrayWorkMode[0] = 7; // 继续
        pointArrayWorkMode[1] = 9; // 作业
        pointArrayWorkMode[2] = 12;// 回充已满
        pointArrayWorkMode[3] = 13;// 回充未满
        pointArrayWorkMode[4] = 14;// 空闲模式

        areaArrayWorkMode[0] = 30;// 继续
        areaArrayWorkMode[1] = 31;// 作业
        areaArrayWorkMode[2] = 32;// 回充已满
        areaArrayWorkMode[3] = 33;// 回充未满
        areaArrayWorkMode[4] = 35;// 空闲模式

        // Spiral and random have four slots and a single charge code each, so their stop arrays
        // hold one real code.
        spiralArrayWorkMode[0] = 20;// 继续
        spiralArrayWorkMode[1] = 24;// 作业
        spiralArrayWorkMode[2] = 21;// 回充
        spiralArrayWorkMode[3] = 23;// 待机模式

        twiceArrayWorkMode[0] = 61; // 继续
        twiceArrayWorkMode[1] = 62; // 第一作业
        twiceArrayWorkMode[2] = 63; // 重复作业
        twiceArrayWorkMode[3] = 64; // 回充状态
        twiceArrayWorkMode[4] = 65; // 待机状态

        randomArrayWorkMode[0] = 50; // 继续
        randomArrayWorkMode[1] = 51; // 作业
        randomArrayWorkMode[2] = 52;// 回充
        randomArrayWorkMode[3] = 55;// 待机模式


        // Takes index 3 from auto, mopping, area and edge but index 2 from point, giving {11, 39,
        // 33, 28, 12}; these fill cleaningModeArray slots 0 to 4 next, so the copy must follow
        // this step.
        breakPointWorkMode[0] = autoArrayWorkMode[3];// 自动
        breakPointWorkMode[1] = moppingArrayWorkMode[3]; // 拖地
        breakPointWorkMode[2] = areaArrayWorkMode[3];// 区域
        breakPointWorkMode[3] = edgeArrayWorkMode[3];// 边刷
        breakPointWorkMode[4] = pointArrayWorkMode[2];// 到点

        // 先放入续扫模式，再放入各模式的继续状态
        System.arraycopy(breakPointWorkMode, 0, cleaningModeArray, 0, breakPointWorkMode.length);

        // base is 6, so the write below puts auto's continue code 1 at index 5, after the
        // breakpoint codes. Indexes 6 to 12 then take the other modes' continue codes, and
        // slots 13 to 19 keep -1.
        int base = breakPointWorkMode.length + 1;
        cleaningModeArray[base - 1] = autoArrayWorkMode[0];

        cleaningModeArray[base + 0] = edgeArrayWorkMode[0];
        cleaningModeArray[base + 1] = moppingArrayWorkMode[0];
        cleaningModeArray[base + 2] = pointArrayWorkMode[0];
        cleaningModeArray[base + 3] = areaArrayWorkMode[0];
        cleaningModeArray[base + 4] = spiralArrayWorkMode[0];
        cleaningModeArray[base + 5] = twiceArrayWorkMode[0];
        cleaningModeArray[base + 6] = randomArrayWorkMode[0];

        // Resulting idle table: {0, 29, 23, 23, 65, 40, 35, 14, 55}.
        isIdleModeArray[0] = autoArrayWorkMode[4];
        isIdleModeArray[1] = edgeArrayWorkMode[4];
        isIdleModeArray[2] = spiralArrayWorkMode[3];
        isIdleModeArray[3] = spiralArrayWorkMode[3];
        isIdleModeArray[4] = twiceArrayWorkMode[4];
        isIdleModeArray[5] = moppingArrayWorkMode[4];
        isIdleModeArray[6] = areaArrayWorkMode[4];
        isIdleModeArray[7] = pointArrayWorkMode[4];
        isIdleModeArray[8] = randomArrayWorkMode[3];


        // Suction and water levels are fixed values, not taken from the mode arrays, and no other
        // table here reads them.
        preferenceArray[0] = 0;// CLEAN_SUCK_STYEL_STAND_BY
        preferenceArray[1] = 1;// CLEAN_SUCK_STYEL_EXTRA
        preferenceArray[2] = 2;// CLEAN_SUCK_STYEL_WATER
        preferenceArray[3] = 3;// CLEAN_SUCK_STYEL_FULL

        waterLevelArray[0] = 10;// CLEAN_WATER_STYEL_STAND_BY
        waterLevelArray[1] = 11;// CLEAN_WATER_STYEL_MIN
        waterLevelArray[2] = 12;// CLEAN_WATER_STYEL_ACTIVE
        waterLevelArray[3] = 13;// CLEAN_WATER_STYEL_MAX

        // Each group holds the charge codes of one mode; the first mixes otherArrayMode[2] with
        // the two auto charge codes, giving {5, 10, 11}.
        int[] otherArray = new int[]{otherArrayMode[2], autoArrayWorkMode[2], autoArrayWorkMode[3]};
        int[] edgeArray = new int[]{edgeArrayWorkMode[1], edgeArrayWorkMode[3]};
        int[] moppingArray = new int[]{moppingArrayWorkMode[2], moppingArrayWorkMode[3]};
        int[] pointArray = new int[]{pointArrayWorkMode[2], pointArrayWorkMode[3]};
        int[] areaArray = new int[]{areaArrayWorkMode[2], areaArrayWorkMode[3]};
        int[] spiralArray = new int[]{spiralArrayWorkMode[2]};
        int[] twiceArray = new int[]{twiceArrayWorkMode[2], twiceArrayWorkMode[3]};
        int[] randomArray = new int[]{randomArrayWorkMode[2]};

        List<int[]> chargeOnModeGroup = new ArrayList<>();
        chargeOnModeGroup.add(otherArray);
        chargeOnModeGroup.add(edgeArray);
        chargeOnModeGroup.add(moppingArray);
        chargeOnModeGroup.add(pointArray);
        chargeOnModeGroup.add(areaArray);
        chargeOnModeGroup.add(spiralArray);
        chargeOnModeGroup.add(twiceArray);
        chargeOnModeGroup.add(randomArray);

        // First pass sizes the flat array: 3+2+2+2+2+1+2+1 = 15.
        int totalSize = 0;
        for (int i = 0; i < chargeOnModeGroup.size(); i++) {
            totalSize += chargeOnModeGroup.get(i).length;
        }

        chargeOnModeList = new int[totalSize];

        int index = 0;
        // Second pass copies groups in list order, so chargeOnModeList becomes {5, 10, 11, 26, 28,
        // 38, 39, 12, 13, 32, 33, 21, 63, 64, 52} and index ends at 15, equal to totalSize; a
        // group added to the list is counted by both passes.
        for (int i = 0; i < chargeOnModeGroup.size(); i++) {
            int[] item = chargeOnModeGroup.get(i);
            for (int value : item) {
                chargeOnModeList[index] = value;
                index++;
            }
        }

        // 自动模式按键控制如下
        autoStartArray[0] = autoArrayWorkMode[1];
        // Each start array pairs the mode's work code with its idle code, here {4, 0}; each stop
        // array pairs its two charge codes, for example autoStopArray {11, 10}.
        autoStartArray[1] = autoArrayWorkMode[4];

        autoPauseArray[0] = autoArrayWorkMode[0];

        autoStopArray[0] = autoArrayWorkMode[3];
        autoStopArray[1] = autoArrayWorkMode[2];

        // 拖地模式按键控制如下
        moppingStartArray[0] = moppingArrayWorkMode[1];
        moppingStartArray[1] = moppingArrayWorkMode[4];

        moppingPauseArray[0] = moppingArrayWorkMode[0];

        moppingStopArray[0] = moppingArrayWorkMode[3];
        moppingStopArray[1] = moppingArrayWorkMode[2];

        // 边刷模式按键控制如下
        edgeStartArray[0] = edgeArrayWorkMode[2];
        edgeStartArray[1] = edgeArrayWorkMode[4];

        edgePauseArray[0] = edgeArrayWorkMode[0];

        edgeStopArray[0] = edgeArrayWorkMode[3];
        edgeStopArray[1] = edgeArrayWorkMode[1];

        // 到点模式按键控制如下
        pointStartArray[0] = pointArrayWorkMode[1];
        pointStartArray[1] = pointArrayWorkMode[4];

        pointPauseArray[0] = pointArrayWorkMode[0];

        // Point takes indexes 2 then 3, the reverse of auto, mopping, area and twice, so
        // pointStopArray is {12, 13} and its slot 1 holds 13.
        pointStopArray[0] = pointArrayWorkMode[2];
        pointStopArray[1] = pointArrayWorkMode[3];

        // 区域清扫
        areaStartArray[0] = areaArrayWorkMode[1];// 作业模式
        areaStartArray[1] = areaArrayWorkMode[4];// 空闲模式

        areaPauseArray[0] = areaArrayWorkMode[0];// 暂停

        areaStopArray[0] = areaArrayWorkMode[3];// 回充
        areaStopArray[1] = areaArrayWorkMode[2];// 回充

        // 沿边清扫
        spiralStartArray[0] = spiralArrayWorkMode[1];
        spiralStartArray[1] = spiralArrayWorkMode[3];

        spiralPauseArray[0] = spiralArrayWorkMode[0];

        // Only slot 0 is set, so spiralStopArray is {21, -1}.
        spiralStopArray[0] = spiralArrayWorkMode[2];

        // 两次清扫
        twiceStartArray[0] = twiceArrayWorkMode[1];
        twiceStartArray[1] = twiceArrayWorkMode[4];

        twicePauseArray[0] = twiceArrayWorkMode[0];

        twiceStopArray[0] = twiceArrayWorkMode[3];
        twiceStopArray[1] = twiceArrayWorkMode[2];

        // 随机清扫
        randomStartArray[0] = randomArrayWorkMode[1];
        randomStartArray[1] = randomArrayWorkMode[3];

        randomPauseArray[0] = randomArrayWorkMode[0];

        randomStopArray[0] = randomArrayWorkMode[2];

        /**
         * 点击表示设备需要暂停的模式
         */
        pauseByWorkAllMode[0] = autoArrayWorkMode[1];
        // Yields {4, 37, 27, 9, 31, 24, 62, 51}, the same codes as slot 0 of each mode's start
        // array.
        pauseByWorkAllMode[1] = moppingArrayWorkMode[1];
        pauseByWorkAllMode[2] = edgeArrayWorkMode[2];
        pauseByWorkAllMode[3] = pointArrayWorkMode[1];
        pauseByWorkAllMode[4] = areaArrayWorkMode[1];
        pauseByWorkAllMode[5] = spiralArrayWorkMode[1];
        pauseByWorkAllMode[6] = twiceArrayWorkMode[1];
        pauseByWorkAllMode[7] = randomArrayWorkMode[1];

        /**
         * 获取设备回充
         */
        deviceBackChargeAllMode[0] = autoStopArray[1];
        // This table reads the stop arrays, so it must stay after they are filled or it would copy
        // -1; the result is {10, 38, 26, 13, 32, 21, 63, 52}.
        deviceBackChargeAllMode[1] = moppingStopArray[1];
        deviceBackChargeAllMode[2] = edgeStopArray[1];
        deviceBackChargeAllMode[3] = pointStopArray[1];
        deviceBackChargeAllMode[4] = areaStopArray[1];
        deviceBackChargeAllMode[5] = spiralStopArray[0];
        deviceBackChargeAllMode[6] = twiceStopArray[1];
        // Random reads its mode array directly; the value, 52, is the same as randomStopArray[0].
        deviceBackChargeAllMode[7] = randomArrayWorkMode[2];

    }


    /**
     * Linear scan of the idle table: 29 or 55 returns true, while 27 returns false.
     */
    public static boolean currentModeIsIdle(int currentMode) {
        for (int mode : isIdleModeArray) {
            if (currentMode == mode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks every slot with -1; the static block calls it on each array it fills except
     * isIdleModeArray, pauseByWorkAllMode and deviceBackChargeAllMode, whose slots are all
     * assigned anyway.
     */
    private static void initArrayToDefault(int[] array) {
        Arrays.fill(array, -1);
    }

    /**
     * Linear scan that returns on the first match; an empty array gives false and a null array
     * throws NullPointerException. A target of -1 matches unset slots, so
     * contains(spiralStopArray, -1) and contains(cleaningModeArray, -1) are true.
     */
    public static boolean contains(int[] array, int target) {
        for (int mode : array) {
            if (mode == target) {
                return true;
            }
        }
        return false;
    }
}
