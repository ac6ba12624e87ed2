package com.hw.h5sdk;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.amap.api.navi.AMapNaviListener;

/**
 * The app's one text-to-speech voice. It listens to navigation but speaks none of its texts
 * itself: GPSNavActivity filters those and plays them through AMapNavi.
 */
public class TtsManager implements AMapNaviListener, TextToSpeech.OnInitListener {
    private static TtsManager instance;
    private final Context context;
    private TextToSpeech textToSpeech;
    private boolean ready;
    private boolean voiceEnabled = true;
    /** On: a text is added after what is playing; off: it replaces it. */
    private boolean queueMode;
    /** On: the last text spoken before the engine is ready plays once it is; off: it is dropped. */
    private boolean autoPlay;
    private String pendingText;
    public volatile boolean isSpeaking;

    private TtsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TtsManager getInstance(Context context) {
        if (instance == null) {
            instance = new TtsManager(context);
        }
        return instance;
    }

    /** Makes the engine unless there is one already. */
    public void init() {
        if (textToSpeech != null) {
            return;
        }
        ready = false;
        textToSpeech = new TextToSpeech(context, this);
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                isSpeaking = true;
            }

            @Override
            public void onDone(String utteranceId) {
                isSpeaking = false;
            }

            @Override
            public void onError(String utteranceId) {
                isSpeaking = false;
            }
        });
    }

    @Override
    public void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS;
        if (ready && pendingText != null) {
            String text = pendingText;
            pendingText = null;
            speak(text);
        }
    }

    public void speak(String text) {
        if (!voiceEnabled || TextUtils.isEmpty(text)) {
            return;
        }
        if (textToSpeech == null || !ready) {
            if (autoPlay) {
                pendingText = text;
            }
            return;
        }
        textToSpeech.speak(text, queueMode ? TextToSpeech.QUEUE_ADD : TextToSpeech.QUEUE_FLUSH, null,
                String.valueOf(text.hashCode()));
    }

    public void setVoiceEnabled(boolean voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
    }

    public void setQueueMode(boolean queueMode) {
        this.queueMode = queueMode;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Stops what is playing and drops a text still waiting for the engine. */
    public void stop() {
        pendingText = null;
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
        isSpeaking = false;
    }

    public void stopSpeaking() {
        stop();
    }

    public void clearSpeech() {
        stop();
    }

    /** With keepEngine the speech stops and the engine stays for the next text. */
    public void release(boolean keepEngine) {
        if (keepEngine) {
            stop();
        } else {
            release();
        }
    }

    /** Stops speech and shuts the engine down; the next init makes a new one. */
    public void release() {
        stop();
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        ready = false;
    }

    public String getStatus() {
        if (textToSpeech == null) {
            return "released";
        }
        if (!ready) {
            return "initializing";
        }
        return isSpeaking ? "speaking" : "idle";
    }
}
