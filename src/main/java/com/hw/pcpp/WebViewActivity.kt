/*
 * Opens the H5 page in an H5WebView and relays the activity's own callbacks to it: scan results,
 * permission answers and teardown on destroy. The page's requests come back through H5Callback.
 * They ask for the camera permission, close the screen, store login data or hand a JSON result to
 * the caller.
 */
package com.hw.pcpp

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import androidx.core.app.ActivityCompat
import com.hw.h5sdk.H5WebView
import com.hw.h5sdk.base.BaseActivity
import com.hw.h5sdk.inteface.H5Callback

/**
 * Hosts the H5 page: url + jumpPath, with the phone, functionId, method and alias extras that are
 * set passed on as query parameters.
 */
class WebViewActivity : BaseActivity(), H5Callback {
    private val REQUEST_CODE_CAMERA = 1
    private lateinit var h5WebView: H5WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        h5WebView = findViewById<H5WebView>(R.id.h5WebView)
        h5WebView.setH5Callback(this)
        // Absent extras are dropped and each value is percent-encoded, so phone "1 2" becomes
        // phone=1%202.
        val params = listOf("phone", "functionId", "method", "alias").mapNotNull { key ->
            intent.getStringExtra(key)?.let { key + "=" + Uri.encode(it) }
        }
        var url = (intent.getStringExtra("url") ?: "") + (intent.getStringExtra("jumpPath") ?: "")
        if (params.isNotEmpty()) {
            url += "?" + params.joinToString("&")
        }
        h5WebView.initWebView(url, findViewById<WebView>(R.id.webView))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        h5WebView.setScanResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The camera request made in onQrCode comes back here with REQUEST_CODE_CAMERA.
        h5WebView.handlePermissionResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        h5WebView.webViewOnDestroy()
        super.onDestroy()
    }

    override fun onQrCode() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_CAMERA)
    }

    override fun onBack(url: String?) {
        finish()
    }

    /** Kept where SplashActivity's getLoginInfo reads it. */
    override fun onUserData(json: String?) {
        getSharedPreferences("login_prefs", Context.MODE_PRIVATE).edit().putString("loginInfo", json).apply()
    }

    override fun onCallBack(json: String?) {
        // Only sets the result; the caller receives it when this activity finishes.
        setResult(RESULT_OK, Intent().putExtra("json", json))
    }
}
