package com.quadanex.cleanrobot.view.Blur;

import android.content.Context;

/**
 * Blur helper set up once for the whole process. It keeps the application context that blurring
 * works in; nothing in the app blurs yet, so setting up is all it does.
 */
public class BlurKit {
    private static Context sContext;

    public static void init(Context context) {
        // The application context outlives every screen, so keeping it leaks nothing.
        sContext = context.getApplicationContext();
    }
}
