/*
 * Plays the Flutter side of the method channel that the launcher activities serve. call() packs
 * key/value pairs into an argument map and invokes a method as Dart would. It then runs the main
 * looper so the activity answers, and returns the success value, "error: " plus the message, or
 * "notImplemented". The constructor also installs a Dart-side handler that records each call the
 * activity makes back to Flutter, and received() filters those by method name.
 */
package com.hw.pcpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Plays the Flutter UI's side of the channel that SplashActivity and MainActivity serve. */
public class DartSide {
    /**
     * This must match the channel name the activities register, or no call reaches them.
     */
    static final String CHANNEL = "com.hw.pcpp/startWebViewActivity";
    private final DartExecutor executor;
    private final List<MethodCall> received = new ArrayList<>();

    public DartSide(FlutterActivity activity) {
        executor = activity.getFlutterEngine().getDartExecutor();
        // Records every activity-to-Dart call, such as callbacks, in arrival order without
        // answering.
        executor.setDartHandler(CHANNEL, (call, result) -> received.add(call));
    }

    /** Calls method with key, value, ... arguments; answers the value, "error: message" or "notImplemented". */
    public Object call(String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        // Arguments come in key/value pairs; an odd count throws out of bounds, and a null value
        // is stored as is.
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        // A one-slot array lets the anonymous Result write the answer; it stays null if no answer
        // comes while the looper is idled.
        Object[] reply = new Object[1];
        executor.dartInvoke(CHANNEL, method, args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = "error: " + errorMessage;
            }

            @Override
            public void notImplemented() {
                reply[0] = "notImplemented";
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }

    @SuppressWarnings("unchecked")
    /** The arguments of each call of method that the activity made on the channel, oldest first. */
    public List<Map<String, Object>> received(String method) {
        // Idles first so calls the activity posted to the main thread are recorded before
        // filtering.
        shadowOf(Looper.getMainLooper()).idle();
        List<Map<String, Object>> calls = new ArrayList<>();
        for (MethodCall call : received) {
            if (call.method.equals(method)) {
                calls.add((Map<String, Object>) call.arguments);
            }
        }
        return calls;
    }
}
