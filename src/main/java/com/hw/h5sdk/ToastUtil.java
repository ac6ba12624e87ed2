package com.hw.h5sdk;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from anywhere in the SDK, shown through the application context that BaseActivity
 * hands over.
 */
public class ToastUtil {
    private static Context context;

    public static void init(Context applicationContext) {
        context = applicationContext;
    }

    public static void show(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
