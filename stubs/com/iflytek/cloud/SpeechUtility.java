// Stand-in for iFlytek MSC's SpeechUtility (com.iflytek.cloud), which no registry serves: no speech
// engine is set up here.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
