package com.hw.h5sdk.utils;

import android.content.Context;

public class DisplayCutoutUtils {
    /**
     * The system's status bar height in pixels, 0 when the system defines none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
