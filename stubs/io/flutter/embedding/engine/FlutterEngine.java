// Stand-in for Flutter's FlutterEngine (io.flutter.embedding.engine): no Dart VM runs here, the
// engine only holds the DartExecutor through which the Dart side's channels are reached.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
