// Stand-in for the zxing camera scanner (com.google.zxing.activity.CaptureActivity), which no
// registry serves: there is no camera here. A scan comes back to its caller as the result extra
// "qrcode_result".
package com.google.zxing.activity;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
