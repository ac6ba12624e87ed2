package com.hw.h5sdk.inteface;

/**
 * What the H5 page asks of the screen that hosts H5WebView.
 */
public interface H5Callback {
    /** The page wants to scan a code and the camera permission is still missing. */
    void onQrCode();

    void onBack(String url);

    void onUserData(String json);

    void onCallBack(String json);
}
