// Stand-in for Flutter's BinaryMessenger (io.flutter.plugin.common): carries method calls between
// the platform side and the Dart side of a named channel.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
