package com.hw.h5sdk.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.hw.h5sdk.ToastUtil;

/**
 * Base of the SDK's screens: gives ToastUtil the application context.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtil.init(getApplicationContext());
    }
}
