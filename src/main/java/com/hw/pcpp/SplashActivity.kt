/*
 * Connects the Flutter UI to native features over one channel name: opening WebViewActivity,
 * H5WebView navigation, search and QR features, a login flow driven by GYManager, the app version,
 * and a few values kept in "login_prefs". Dart calls arrive in the handler registered in
 * configureFlutterEngine, which must run first because it sets every lateinit field. GYManager
 * callbacks are flattened into maps by transforMapSend and posted as Messages to flutterHandler.
 * flutterHandler forwards them to Dart through the channel field. An init result automatically
 * starts a pre-login with a 15000 timeout, so Dart receives initGySdkCallBack followed by
 * preloginCallback.
 */
package com.hw.pcpp

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.g.gysdk.GYManager
import com.g.gysdk.GYResponse
import com.g.gysdk.GyCallBack
import com.g.gysdk.GyConfig
import com.hw.h5sdk.H5WebView
import com.hw.h5sdk.app.H5Config
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlin.TypeCastException

class SplashActivity : FlutterActivity() {
        /**
         * Passed to startActivityForResult for WebViewActivity. onActivityResult does not inspect
         * it.
         */
        private val REQUEST_CODE_WEBVIEW = 1001
        /**
         * Same name as the channel in MainActivity. Both the incoming handler and the outgoing
         * channel field use it.
         */
        private val CHANNEL = "com.hw.pcpp/startWebViewActivity"
        private val WRITE_COARSE_LOCATION_REQUEST_CODE = 1009
        /**
         * Holds "phone_number" and "isBackSms", which channel calls read and write, and
         * "loginInfo", which this class only reads.
         */
        private lateinit var sharedPreferences: SharedPreferences
        private lateinit var editor: SharedPreferences.Editor
        private lateinit var flutterPrefs: SharedPreferences
        private lateinit var flutterEditor: SharedPreferences.Editor
        /**
         * Created in configureFlutterEngine with this activity and a null attribute set. Every
         * H5-related channel method goes through this single instance.
         */
        private lateinit var h5WebView: H5WebView
        /**
         * Used only for native-to-Dart calls from flutterHandler. It must be assigned before any
         * GYManager callback is delivered.
         */
        private lateinit var channel: MethodChannel

    // 初始化
        private val FLUTTER_CALL_BACK_INIT = 1
    // 预登录
        private val FLUTTER_CALL_BACK_PRELOGIN = 2
    // 取号
        private val FLUTTER_CALL_BACK_LOGIN = 3

        /**
         * Bound to the main looper so that invokeMethod runs on the platform thread, as Flutter
         * channels require. msg.what picks the Dart method that receives the map in msg.obj.
         * Example: what=2 sends preloginCallback and, if the SDK still holds a valid pre-login,
         * also getPreLoginCallback. An init result (what=1) chains into ePreLogin(15000) whether
         * init succeeded or failed.
         */
        private val flutterHandler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
            if (msg.what == FLUTTER_CALL_BACK_PRELOGIN) {
                //预登录回调
                channel.invokeMethod("preloginCallback", msg.obj)
                // The extra detail map is sent only when the SDK reports its pre-login result as
                // valid. Otherwise Dart gets only the raw callback map.
                if (isPreLoginResultValid()) {
                    val result = getPreLoginResult()
                    channel.invokeMethod("getPreLoginCallback", result)
                }

            } else if (msg.what == FLUTTER_CALL_BACK_INIT) {
                //初始化回调
                channel.invokeMethod("initGySdkCallBack", msg.obj)

                // 自动预登陆
                ePreLogin(15000)
            } else if (msg.what == FLUTTER_CALL_BACK_LOGIN) {
                //取号回调
                channel.invokeMethod("loginCallBack", msg.obj)
            }
            // Returning true marks the message as consumed, so Handler.handleMessage is not called
            // as well.
            true
        })

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        h5WebView = H5WebView(this, null)
        // Outgoing channel on the same executor. Incoming calls are served by the MethodChannel
        // set up just below.
        channel = MethodChannel(flutterEngine.dartExecutor, CHANNEL)
        flutterPrefs = applicationContext.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        flutterEditor = flutterPrefs.edit()
        // The editor is kept for the activity's lifetime. Every write below ends with apply(),
        // which commits asynchronously.
        sharedPreferences = applicationContext.getSharedPreferences("login_prefs", Context.MODE_PRIVATE)
        editor = sharedPreferences.edit()
        // Dispatches on call.method, and each branch answers result exactly once. Most replies are
        // sent as soon as work is started, not when it finishes.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL).setMethodCallHandler { call: MethodCall, result: MethodChannel.Result ->
            Log.e("TAG","加载webview method...." + call.method);
            if (call.method == "startWebViewActivity") {
                // This only acts if coarse location is already granted. It never asks the user for
                // the permission.
                checkLocationPermission()

                val phone: String? = call.argument("phone")
                val functionId: String? = call.argument("functionId")

                val url: String? = call.argument("url")
                val jumpPath: String? = call.argument("jumpPath")
                val method: String? = call.argument("method")
                val alias: String? = call.argument("alias")

                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("phone", phone)
                intent.putExtra("functionId", functionId)
                intent.putExtra("url", url)
                intent.putExtra("jumpPath", jumpPath)
                intent.putExtra("method", method)
                intent.putExtra("alias", alias)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Started for a result under REQUEST_CODE_WEBVIEW, but the reply to Dart is sent
                // right away.
                startActivityForResult(intent, REQUEST_CODE_WEBVIEW)
                result.success("WebViewActivity Started")
            } else if (call.method == "getSavedPhoneNumber") {
                // Returns null until setPhone has stored a number.
                val phoneNumber = sharedPreferences.getString("phone_number", null)
                result.success(phoneNumber)
            }
            else if (call.method == "getIsBackSms") {
                // Defaults to false when the key has never been written.
                val isBackSms = sharedPreferences.getBoolean("isBackSms", false)
                result.success(isBackSms)
            }
            else if (call.method == "setIsBackSms") {
                editor.putBoolean("isBackSms", false)
                editor.apply()
                result.success("setIsBackSms")
            }
            else if (call.method == "startAmapNavi") {
                checkLocationPermission()
                // If "info" is missing, the exception escapes the handler, and the Flutter
                // embedding returns it to Dart as an error instead of the success string.
                val info: String = call.argument("info")?: throw TypeCastException("null cannot be cast to non-null type kotlin.String")
                h5WebView.startAmapNavi(info)
                result.success("startAmapNavi")
            }
            else if (call.method == "startIndoorNavi") {
                checkLocationPermission()
                val info: String = call.argument("info")?: throw TypeCastException("null cannot be cast to non-null type kotlin.String")
                h5WebView.startIndoorNavi(info)
                result.success("startIndoorNavi")
            }
            else if (call.method == "lookingForExport") {
                // Only this branch and searchCar call initApplication, and they call it on every
                // invocation, always before the permission check.
                h5WebView.initApplication(applicationContext as Application)
                checkLocationPermission()
                val info: String = call.argument("info")?: throw TypeCastException("null cannot be cast to non-null type kotlin.String")
                h5WebView.lookingForExport(info)
                result.success("lookingForExport")
            }
            else if (call.method == "searchCar") {
                h5WebView.initApplication(applicationContext as Application)
                checkLocationPermission()

                val info: String = call.argument("info")?: throw TypeCastException("null cannot be cast to non-null type kotlin.String")
                // 调用搜索车辆的方法
                h5WebView.searchCar(info)
                result.success("searchCar")
            }
            else if (call.method == "qrCode") {
                // Records the pending action. onRequestPermissionsResult reads it to decide what
                // the next permission result should trigger.
                CALL_METHOD = call.method
                h5WebView.qrCode("https://app.example")
                result.success("返回方法调用: " + call.method)
            }
            else if (call.method == "getVersion") {
                // Flags 0 request only basic package data, which is all versionName needs.
                val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
                val versionName: String = packageInfo.versionName
                 result.success(versionName)
            }

            else if (call.method == "initGySdk") {
                // Uses cache true, debug true and operator debug false. The "initGySdk" reply only
                // confirms dispatch; the real outcome reaches Dart later as initGySdkCallBack.
                initGySdk(true, true, false);
                result.success("initGySdk")
            }

            else if (call.method == "login") {
                // May be null, in which case login substitutes 5000.
                val timeout: Int? = call.argument("timeout")

                // As with init, the number result comes later through loginCallBack, not in this
                // reply.
                login(timeout);
                result.success("login")
            }
            else if (call.method == "setPhone") {
                val phone: String? = call.argument("phone")

                // In SharedPreferences, putting a null string removes the key. After
                // setPhone(null), getSavedPhoneNumber therefore returns null.
                editor.putString("phone_number", phone)
                editor.apply()
                result.success("setPhone")
            }
            else if (call.method == "getLoginInfo") {
                // Null when the key is absent. Nothing in this class writes it.
                val loginInfo = sharedPreferences.getString("loginInfo", null)
                result.success(loginInfo)
            }

            else {
                result.notImplemented()
            }
        }
    }

    /**
     * An empty string means no action is waiting. The qrCode branch sets it to "qrCode".
     */
    var CALL_METHOD = ""
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty results array, as returned for an interrupted request, leaves CALL_METHOD
        // untouched.
        if (grantResults.isNotEmpty()) {
            when (CALL_METHOD) {
                "qrCode" -> {
                    // Cleared before acting, so a later unrelated permission result cannot open
                    // the scanner again.
                    CALL_METHOD = ""
                    // Only the first entry of grantResults is checked.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        h5WebView.openQrCode()
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        // A denial with no rationale to show means the system will not prompt
                        // again. Sending the user to Settings is then the only way left to grant
                        // the camera.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            onSettingDialog()
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a dialog explaining that camera access was refused for good. The positive button opens
     * this app's system details page; the negative button just closes the dialog.
     */
    private fun onSettingDialog() {
        AlertDialog.Builder(this)
            .setTitle("权限被永久拒绝")
            .setMessage("您已禁止相机权限并选择不再询问，请前往设置手动启用")
            .setPositiveButton("去设置") { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // A "package" URI built from this app's name tells the settings screen which app
                // to show.
                val uri = Uri.fromParts("package", packageName, null)
                intent.setData(uri)
                startActivity(intent)
            }
            .setNegativeButton("取消", null)
            .create()
            .show()
    }

    /**
     * Null arguments fall back to cache true, debug false and operator debug false. Success and
     * failure post the same message type, so Dart tells them apart by the "isSuccess" field.
     */
    private fun initGySdk(preLoginUseCache: Boolean?, debug: Boolean?, operatorDebug: Boolean?) {
        val config = GyConfig.with(applicationContext)
            .preLoginUseCache(if (preLoginUseCache != null) preLoginUseCache else true)
            .debug(if (debug != null) debug else false)
            .eLoginDebug(if (operatorDebug != null) operatorDebug else false)
            .channel("flutter")
            .callBack( object : GyCallBack {
                override fun onSuccess(result: GYResponse) {
                    transforMapSend(result, FLUTTER_CALL_BACK_INIT)
                }

                override fun onFailed(result: GYResponse) {
                    transforMapSend(result, FLUTTER_CALL_BACK_INIT)
                }
            })
            .build()

        // The init callback fires later and, through flutterHandler, starts the automatic
        // pre-login.
        GYManager.getInstance().init(config)
    }

    private fun login(timeout: Int?) {
        // For example, login(null) passes 5000 to the SDK, and login(3000) passes 3000.
        val timeOut = timeout ?: 5000
        GYManager.getInstance().login(timeOut, null, object : GyCallBack {
            override fun onSuccess(result: GYResponse) {
                transforMapSend(result, FLUTTER_CALL_BACK_LOGIN)
            }

            // Failures take the same path as successes, so Dart always receives exactly one
            // loginCallBack per completed attempt.
            override fun onFailed(result: GYResponse) {
                // 失败的发送到flutter
                transforMapSend(result, FLUTTER_CALL_BACK_LOGIN)
            }
        })
    }

    /**
     * If coarse location is not granted, the method returns without doing anything.
     */
    private fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this@SplashActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            H5Config.getInstance().checkPer(this@SplashActivity);
        }

    }

    /**
     * Flattens a GYResponse into six entries, where "result" holds its toString form. Posting
     * through flutterHandler moves delivery to the main looper, whichever thread the SDK callback
     * ran on.
     */
    private fun transforMapSend(result: GYResponse, flutterType: Int) {
        val map = hashMapOf(
            "isSuccess" to result.isSuccess,
            "msg" to result.msg,
            "code" to result.code,
            "gyuid" to result.gyuid,
            "operator" to result.operator,
            "result" to result.toString()
        )
        // Message.obtain reuses a message from the system pool instead of allocating a new one.
        val message = Message.obtain()
        message.what = flutterType
        message.obj = map
        flutterHandler.sendMessage(message)
    }

    private fun ePreLogin(timeout: Int?) {
        // Defaults to 8000 when null. The automatic call from flutterHandler always passes 15000.
        val timeOut = timeout ?: 8000
        GYManager.getInstance().ePreLogin(timeOut, object : GyCallBack {
            override fun onSuccess(result: GYResponse) {
                // 成功的发送到flutter
                transforMapSend(result, FLUTTER_CALL_BACK_PRELOGIN)
            }

            override fun onFailed(result: GYResponse) {
                // 失败的发送到flutter
                transforMapSend(result, FLUTTER_CALL_BACK_PRELOGIN)
            }
        })
    }

    /**
     * Read again on every pre-login callback, so a stale result is never forwarded as detail.
     */
    private fun isPreLoginResultValid(): Boolean {
        return GYManager.getInstance().isPreLoginResultValid
    }

    /**
     * Copies four fields of the SDK's current pre-login result. flutterHandler calls this only
     * after isPreLoginResultValid returned true.
     */
    private fun getPreLoginResult(): HashMap<String, Any> {
        val result = GYManager.getInstance().preLoginResult
        val map = hashMapOf(
            "isValid" to result.isValid,
            "privacyName" to result.privacyName,
            "privacyUrl" to result.privacyUrl,
            "operator" to result.operator
        )
        return map
    }



    /**
     * Only calls super; the result of the REQUEST_CODE_WEBVIEW launch is not examined here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }


}
