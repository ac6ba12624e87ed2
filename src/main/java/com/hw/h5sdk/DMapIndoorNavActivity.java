package com.hw.h5sdk;

import android.os.Bundle;

import com.hw.h5sdk.base.BaseActivity;

/**
 * Indoor navigation: one MapIndoorNavFragment for the extras json and navType (0 forward, 1
 * reverse). The json's locationMode, when present, wins over navType.
 */
public class DMapIndoorNavActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MapIndoorNavFragment fragment = new MapIndoorNavFragment();
        fragment.setNavType(getIntent().getIntExtra("navType", 0));
        fragment.setIndoorJson(getIntent().getStringExtra("json"));
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
}
