/*
 * Static helpers that read the default display's metrics through the window service and log a
 * snapshot of system memory through the activity service. Each call fills a fresh DisplayMetrics,
 * so the values reflect the display at the moment of the call.
 */
package com.elsavo;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class AndroidUtil {
    private static final String TAG = AndroidUtil.class.getSimpleName();
    public static float getDpi(Context context)
    {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // density is the scale factor from dp to pixels, not the dpi value, which is densityDpi.
        return dm.density;
    }
    public static float getWidthPixels(Context context)
    {
        final DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Logged at error level, so this line shows up even when lower log levels are filtered
        // out.
        Log.e(TAG,"metrics.widthPixels = "+metrics.widthPixels+
                " metrics.heightPixels = "+metrics.heightPixels+
                " metrics.density = "+metrics.density+
                " metrics.densityDpi = "+metrics.densityDpi);
        // The int pixel count is widened to float to match the declared return type.
        return  metrics.widthPixels;
    }

    public static float getHeightPixels(Context context)
    {
        final DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return  metrics.heightPixels;
    }


    public static  void displayBriefMemory(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // availMem is in bytes; shifting right by 10 divides by 1024, so 2097152 bytes prints as
        // 2048k.
        Log.i( TAG,"系统剩余内存:" + (info.availMem >> 10 ) + "k");
        Log.i( TAG,"系统是否处于低内存运行："+ info.lowMemory);
        // threshold is printed in raw bytes, unlike the kilobyte figure above.
        Log.i( TAG,"当系统剩余内存低于"+info.threshold + "时就看成低内存运行") ;

    }
}
