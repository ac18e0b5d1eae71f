package com.quadanex.cleanrobot.view.Blur;

import android.content.Context;

/**
 * Blur helper set up once for the whole process. Nothing in the app blurs yet, so setting up has
 * nothing to keep.
 */
public class BlurKit {

    /**
     * Takes the context but keeps nothing, so any context may be passed.
     */
    public static void init(Context context) {
    }
}
