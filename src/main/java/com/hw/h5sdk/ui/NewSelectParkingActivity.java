package com.hw.h5sdk.ui;

import com.hw.h5sdk.DMapIndoorNavActivity;

/**
 * The indoor map for the next stop (lookingForExport), shown as DMapIndoorNavActivity shows it.
 */
public class NewSelectParkingActivity extends DMapIndoorNavActivity {
}
