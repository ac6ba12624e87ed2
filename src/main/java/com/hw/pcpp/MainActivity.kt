/*
 * Lets Flutter code open WebViewActivity through one method channel. The handler answers only
 * "startWebViewActivity": it copies six optional string arguments into intent extras, launches the
 * activity and replies with a fixed string. Any other method name is answered as not implemented.
 */
package com.hw.pcpp

import android.content.Intent
import android.util.Log
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MainActivity: FlutterActivity() {
    private val CHANNEL = "com.hw.pcpp/startWebViewActivity"
    private val WRITE_COARSE_LOCATION_REQUEST_CODE = 1009

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // The reply is sent as soon as the intent is dispatched. Dart therefore learns only that
        // the launch was requested, not that WebViewActivity actually appeared.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL).setMethodCallHandler { call: MethodCall, result: MethodChannel.Result ->
            Log.e("TAG","加载webview method...." + call.method);
            if (call.method == "startWebViewActivity") {
                val phone: String? = call.argument("phone")
                val functionId: String? = call.argument("functionId")

                val url: String? = call.argument("url")
                val jumpPath: String? = call.argument("jumpPath")
                val method: String? = call.argument("method")
                val alias: String? = call.argument("alias")

                Log.e("TAG","加载webview...." + jumpPath);
                startWebViewActivity(phone, functionId, url, jumpPath, method, alias)
                result.success("WebViewActivity Started")
            } else {
                result.notImplemented()
            }
        }
    }

    /**
     * Null arguments are passed through unchanged. WebViewActivity therefore has to cope with any
     * of the six extras being absent or null.
     */
    private fun startWebViewActivity(phone: String?, functionId: String?, url:  String?, jumpPath: String?, method:  String?, alias: String?) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("phone", phone)
        intent.putExtra("functionId", functionId)
        intent.putExtra("url", url)
        intent.putExtra("jumpPath", jumpPath)
        intent.putExtra("method", method)
        intent.putExtra("alias", alias)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }
}
