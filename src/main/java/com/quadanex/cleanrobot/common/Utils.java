/*
 * Reflection-based helpers that give the selection dividers of a TimePicker's number pickers a
 * theme colour, plus a zero-padded time formatter.
 */
package com.quadanex.cleanrobot.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.quadanex.cleanrobot.R;

import java.lang.reflect.Field;
import java.util.Locale;

public class Utils {

    public static void setTimePickerDividerColor(Context context, TimePicker timePicker) {
//        获取系统资源id并以此获取Number并设置颜色
        int hourId = Resources.getSystem().getIdentifier("hour", "id", "android");
        int minuteId = Resources.getSystem().getIdentifier("minute", "id", "android");
        int amPmId = Resources.getSystem().getIdentifier("amPm", "id", "android");

        NumberPicker hour = timePicker.findViewById(hourId);
        NumberPicker minute = timePicker.findViewById(minuteId);
        NumberPicker amPm = timePicker.findViewById(amPmId);

        setNumberPickerDivider(context, hour);
        setNumberPickerDivider(context, minute);
        setNumberPickerDivider(context, amPm);
    }

    /**
     * 设置NumberPicker的选择分割线颜色
     */
    public static void setNumberPickerDivider(Context context, NumberPicker timePicker) {
//        通过反射替换mSelectionDivider，按子控件数量重复设置
        int count = timePicker.getChildCount();
        // With no child views the loop body never runs, and the divider keeps its default.
        for (int i = 0; i < count; i++) {
            try {
                // getDeclaredField looks only at the runtime class itself, so a subclass of
                // NumberPicker lacks the field and lands in the silent catches below.
                Field dividerField = timePicker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                // Each pass installs a new drawable in the same field; the last one wins.
                dividerField.set(timePicker, new ColorDrawable(context.getResources().getColor(R.color.theme_transparent)));
                timePicker.invalidate();
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            }
        }
    }

    public static String getFormatTime(Context context, int hour, int minute) {
        // Example: hour 9 and minute 5 give "09:05". Values above 99 are not cut, so 123 stays
        // "123".
        String strHour = String.format(Locale.getDefault(), "%02d", hour);
        String strMinute = String.format(Locale.getDefault(), "%02d", minute);
        return strHour + ":" + strMinute;
    }
}
