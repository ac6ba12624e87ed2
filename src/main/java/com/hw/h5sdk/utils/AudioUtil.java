/*
 * Reads a stream's maximum and current volume from the system AudioManager, fetched afresh on each
 * call.
 */
package com.hw.h5sdk.utils;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtil {
    public static int getMaxVolume(Context context, int streamType) {
        return audioManager(context).getStreamMaxVolume(streamType);
    }

    /**
     * Uses the same scale as getMaxVolume, so 7 of 15 means the stream is at about 47 percent.
     */
    public static int getCurrentVolume(Context context, int streamType) {
        return audioManager(context).getStreamVolume(streamType);
    }

    private static AudioManager audioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
