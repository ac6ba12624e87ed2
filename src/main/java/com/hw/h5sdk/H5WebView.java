/*
 * Hosts an H5 page in a WebView and connects it to native features: QR scanning, image picking,
 * location, GPS and indoor navigation screens, payment URL interception, phone calls and EventBus
 * messaging. initWebView applies the settings, installs the file-chooser chrome client, exposes
 * JsBridge to page script as "android", installs a WebViewClient that routes payment, tel and
 * other URLs, then loads the page and registers with EventBus. Native results go back to the page
 * as loadUrl("javascript:...") calls, and most of them pass through the Handler, whose message
 * codes 1 to 4 each map to one page function. The host activity must forward its activity results
 * to setScanResult and its permission results to handlePermissionResult, and must call
 * webViewOnDestroy to unregister from EventBus and stop location.
 */
package com.hw.h5sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.zxing.activity.CaptureActivity;
import com.hw.h5sdk.app.H5Config;
import com.hw.h5sdk.inteface.H5Callback;
import com.hw.h5sdk.ui.NewSelectParkingActivity;
import com.hw.h5sdk.utils.DisplayCutoutUtils;
import com.hw.h5sdk.utils.MapJsonUtils;
import com.hw.h5sdk.view.CustomDialog;
import com.iflytek.cloud.SpeechUtility;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class H5WebView extends WebView {
    /**
     * Receives page-originated events such as back, user data, callbacks and the camera-permission
     * prompt. It must be set through setH5Callback before the page calls qrCode, getUserData or
     * callBack, because those dereference it directly; only backToApp checks it for null.
     */
    public H5Callback h5Callback;
    /**
     * Used both when launching the image chooser and when matching its result in setScanResult, so
     * the two uses must stay equal.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    private Activity mActivity;
    /**
     * Pending chooser callback stored by onShowFileChooser. It is cleared after a value is
     * delivered, so each chooser request is answered exactly once.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Single-Uri chooser callback; setScanResult delivers to it and then clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Created lazily by startToLocation and released in webViewOnDestroy.
     */
    public LocationUtil locationUtil;
    String path="https://www.h5host.example/test/h5/index.html#/";
    /**
     * Set by the two-argument constructor and used by nearly every method for intents and
     * permission checks. Many calls cast it to Activity, so it must be an Activity.
     */
    private static Context context;
    Button btn_change;
    TextView tv_path;

    public boolean isWxPaying() {
        return wxPaying;
    }

    public void setWxPaying(boolean wxPaying) {
        this.wxPaying = wxPaying;
    }

    public boolean wxPaying;


    /**
     * Layout-inflation constructor. It stores the context and keeps an Activity reference for
     * JsBridge only when the context is an Activity.
     */
    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        if (context instanceof Activity){
            mActivity= (Activity) context;
        }

    }

    public H5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Built lazily by showBluetoothDialog and then reused for later shows.
     */
    Dialog bluetoothDialog;
    /**
     * Dispatches the host activity's results. Request 1028 is the QR capture started by openQrCode
     * and qrCode; FILE_CHOOSER_RESULT_CODE is the image chooser started by
     * openImageChooserActivity. Any other request code is ignored.
     */
    public void setScanResult(int requestCode, int resultCode, Intent intent) {
        try {
            if (requestCode == 1028) {
                if (intent==null){
                    return;
                }
                String result = intent.getStringExtra("qrcode_result");
                if (TextUtils.isEmpty(result)){
                    return;
                }
                LogUtil.print("扫码结果：" + result);
                // url holds the prefix stored by qrCode or onQrCode. If no scan was started
                // through them, the prefix is empty and the scan result is dropped without a
                // message.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                if (TextUtils.isEmpty(result)) {
                    ToastUtil.show("扫码结果为空");
                    return;
                }
                // The scanned text only has to contain the prefix somewhere. For example, prefix
                // "abc" and result "xyz/abc?id=1" give indexOf 4 and pass, while result "xyz"
                // gives -1 and shows the toast.
                if (result.indexOf(url) < 0) {
                    ToastUtil.show("二维码不可用");
                    return;
                }
                // 扫码内容作为 JS 字符串字面量传入，避免注入
                String javascript = "QRCode_BACK(" + JSONObject.quote(result) + ")";
                // The quoted literal reaches the page function QRCode_BACK as a single JS string
                // argument.
                loadUrl("javascript:" + javascript);
            }
            if (requestCode == FILE_CHOOSER_RESULT_CODE) {
                if (null == uploadMessage && null == uploadMessageAboveL) {
                    return;
                }
                // Resolves to null when the picker was cancelled or returned no intent. The
                // single-Uri callback still receives that null, so its pending request is closed.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                // The multi-Uri callback takes priority; onActivityResultAboveL fills it and
                // clears it.
                if (uploadMessageAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, intent);
                } else if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }
            }
        }catch (Exception e){
            LogUtil.print("掃碼異常:"+e.getMessage());
        }
    }

    /**
     * 初始化application
     * @param application
     */
    public void initApplication(Application application){
        LogUtil.print("initApplication：-------------------");
        SpeechUtility.createUtility(application, "appid=" + application.getString(R.string.app_id));
    }
    /**
     * Stores the QR prefix, not the page address. The url parameter of initWebView shadows this
     * field, and only the qrCode paths and onQrCode assign it.
     */
    String url;
    /**
     * 初始化WebView
     */
    public void initWebView(String url,WebView webView){
        LogUtil.print("initWebView：-------------------");
        WebSettings settings = this.getSettings();
        // With no cache, every load of the page and its resources is fetched from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");

        settings.setBuiltInZoomControls(false);


        settings.setSupportZoom(true);
        settings.setSupportMultipleWindows(true);
        settings.setBlockNetworkImage(false);

        settings.setTextZoom(100);
        // Must be installed so that file inputs in the page reach onShowFileChooser; otherwise the
        // WebView offers no picker.
        this.setWebChromeClient(new FileChooserChromeClient());
        setAcceptThirdPartyCookies();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, lets an https page load some http subresources such as images
            // instead of blocking all mixed content.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        //设置适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        //缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);

        settings.setAppCachePath(context.getCacheDir().getAbsolutePath());

        //支持缩放
        settings.setSupportZoom(true);

        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);

        // Exposes every @JavascriptInterface method of JsBridge as window.android. Those methods
        // run on the WebView's JavaScript thread, not the main thread, which is why JsBridge
        // switches threads before touching views.
        this.addJavascriptInterface(new JsBridge(mActivity), "android");

        // Clears stored cookies each time the view is initialised, so the page starts without
        // earlier sessions.
        CookieManager.getInstance().removeAllCookie();
        // Removes an interface named "AMapAndroidLoc" from this view in case one was added.
        this.removeJavascriptInterface("AMapAndroidLoc");
        // Routes navigations in order. http(s) URLs go to the payment interceptor first, then the
        // payment host goes to the secondary view, then tel: starts a call, and anything else
        // loads in this view. Each branch returns true, so the system browser is never opened.
        this.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.print("URL:"+url);
                try {
                    // The "http" prefix already matches https URLs, so the second test never adds
                    // a case.
                    if (url.startsWith("http") || url.startsWith("https")) {
                        // payInterceptorWithUrl returns true when the payment library takes over
                        // the URL, and later reports through onPayResult. The return URL is loaded
                        // on the UI thread because a WebView may only be driven from that thread.
                        PayTask task = new PayTask(((Activity)context));
                        boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                            @Override
                            public void onPayResult(final H5PayResultModel result) {
                                //支付结果返回
                                final String url = result.getReturnUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    ((Activity)context).runOnUiThread(new Runnable() {
                                                                          @Override
                                                                          public void run() {
                                                                              view.loadUrl(url);
                                                                          }
                                                                      }
                                    );
                                }
                            }
                        });
                        if (isIntercepted) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the interceptor, including a context that is not an
                    // Activity, returns false, and the WebView then loads the URL itself.
                    return false;
                }
               // Payment URLs open in the secondary view with an explicit Referer header, which a
               // plain loadUrl would not send.
               if (url.contains("https://wx.tenpay.com")){
                    Map<String, String> extraHeaders = new HashMap();
                    extraHeaders.put("Referer", "https://www.h5host.example");
                   webView.setVisibility(View.VISIBLE);
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);//与js交互
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webSettings.setDefaultTextEncodingName("UTF-8");
                    webView.loadUrl(url, extraHeaders);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            LogUtil.print("--------"+url);
                            if (url.startsWith("weixin://")) { //如果是微信Scheme协议
                                if (!wxPaying) { //判断当前是否已唤起微信，若未唤起，则直接跳转
                                    wxPaying = true; //将变量置为true，标志当前已唤起
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    context.startActivity(intent);
                                    return true;
                                }
                            }
                            view.loadUrl(url);
                            return true;
                        }
                    });
                    return true;
                }else if(url.startsWith("tel")){ //拨打电话
                   // ACTION_CALL dials without user confirmation and needs CALL_PHONE. Without
                   // that permission the method requests it with code 1 and returns without
                   // calling, so the page has to trigger the link again after the grant.
                   Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));

                   if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                       ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.CALL_PHONE}, 1);
                       return true;
                   }
                   context.startActivity(intent);
                    return true;
                }else {
                    // Other URLs load in this same view instead of an external browser.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Sends the status-bar height as a quoted string after every finished page load.
                // For example, a height of 72 produces statusBarHeight('72'), so the page must
                // define that function.
                int statusBarHeight= DisplayCutoutUtils.getStatusBarHeight(context);
                loadUrl("javascript:statusBarHeight('"+statusBarHeight+"')" );
            }
        });
        this.loadUrl(url);
        // Registration lets onEvent receive posted messages on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Reads only the first permission and ignores requestCode. For example, permissions {CAMERA}
     * with grants {PERMISSION_GRANTED} opens the scanner. A CALL_PHONE result, which also uses
     * request code 1, does nothing here.
     */
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions.length > 0 && Manifest.permission.CAMERA.equals(permissions[0])
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openQrCode();
        }
    }

    /**
     * Stores the callback and opens the image picker. Returning true tells the WebView that a
     * value will be delivered through the callback later, possibly null.
     */
    public class FileChooserChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadMessageAboveL = filePathCallback;
            openImageChooserActivity();
            return true;
        }
    }
    public void setH5Callback(H5Callback h5Callback){
        this.h5Callback=h5Callback;
    }
    /**
     * On Lollipop and later, lets frames from other domains set cookies in this view.
     */
    public final void setAcceptThirdPartyCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
    }



    public void getLocation(H5Callback h5Callback) {
    }
    /**
     * 开始定位
     */
    public void startToLocation() {
        LogUtil.print("startToLocation");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //先判断是否有权限
            if (!H5Config.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                H5Config.getInstance().checkPer(context);
            } else {
                if (locationUtil == null) {
                    locationUtil = new LocationUtil(context);
                }
                LogUtil.print("开始定位");
                locationUtil.setLocationListener(aMapLocationListener);
                locationUtil.startLocation();
            }
        } else {
            if (locationUtil == null) {
                locationUtil = new LocationUtil(context);
            }
            LogUtil.print("开始定位");
            locationUtil.setLocationListener(aMapLocationListener);
            locationUtil.startLocation();
        }
    }
    // 定位监听
    AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            LogUtil.print("aMapLocationListener------------:");
            if (amapLocation == null) {
                String errorInfo = "定位网络异常";
                ToastUtil.show(errorInfo);
                Map<String, Object> data = new HashMap<>();
                data.put("latitude", "");
                data.put("longitude", "");
                data.put("province", "");
                data.put("city_name", "");
                data.put("cityCode", "");
                data.put("errorMsg", errorInfo);
                data.put("errorCode", -1);
                JSONObject json = MapJsonUtils.toJsonObject(data);
                Message message = Message.obtain();
                message.obj = json;
                message.what = 1;
                // The handler was created without an explicit Looper, so it uses the thread that
                // constructed the view, normally main, and loadUrl then runs there.
                handler.sendMessage(message);
                LogUtil.print("定位错误Json字符串:" + json.toString());
                LogUtil.print("amapLocation is null!");
                return;
            }
            if (amapLocation.getErrorCode() != 0) {
                String errorInfo = "定位网络异常";
                ToastUtil.show(errorInfo);
                Map<String, Object> data = new HashMap<>();
                data.put("latitude", "");
                data.put("longitude", "");
                data.put("province", "");
                data.put("city_name", "");
                data.put("cityCode", "");
                data.put("errorMsg", amapLocation.getErrorInfo());
                data.put("errorCode", amapLocation.getErrorCode());
                JSONObject json = MapJsonUtils.toJsonObject(data);
                Message message = Message.obtain();
                message.obj = json;
                message.what = 1;
                handler.sendMessage(message);
                LogUtil.print("定位错误Json字符串:" + json.toString());
                LogUtil.print("amapLocation has exception errorCode:" + amapLocation.getErrorCode() +
                        "--" + amapLocation.getErrorInfo());
                return;
            }

            double longitude = amapLocation.getLongitude();
            double latitude = amapLocation.getLatitude();
            String pro = amapLocation.getProvince();
            String cityCode = amapLocation.getAdCode();
            String cityName = amapLocation.getCity();

            LogUtil.print("城市名0" + cityName);
            // When the location has no city name, it falls back to a Geocoder lookup on the same
            // coordinates.
            if (TextUtils.isEmpty(cityName)){
                cityName=getAddress(latitude,longitude);
                LogUtil.print("城市名1" + cityName);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("latitude", latitude);
            data.put("longitude", longitude);
            data.put("province", pro);
            data.put("city_name", cityName);
            data.put("cityCode", cityCode);
            data.put("errorMsg", "");
            data.put("errorCode", 0);
            JSONObject json = MapJsonUtils.toJsonObject(data);
            Message message = Message.obtain();
            message.obj = json;
            message.what = 1;
            handler.sendMessage(message);
            LogUtil.print("Json字符串:" + json.toString());
        }
    };

    /**
     * 根据经纬度获取城市
     * @param latitude
     * @param longitude
     * @return
     */
    public String getAddress(double latitude,double longitude){
        String cityName="";
        Geocoder geocoder = new Geocoder(context);
        List<Address> addresses  = null ;
        try {
            addresses = geocoder.getFromLocation(latitude,longitude,1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0){
            for (int i=0;i<addresses.size();i++){
                cityName += addresses.get(i).getLocality();  //- >  locality() 就是城市名
            }
        }
       return cityName;
    }

    /**
     * Maps message codes to page functions: 1 sends location JSON to AMAP_LOCATION_BACK, 2 sends a
     * string to TagVehicleBack, 3 sends a string to unlock, and 4 calls SHOW_POP. Any other code,
     * including the 0 that onEvent sends for unknown commands, does nothing.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    LogUtil.print("定位-----------");
                    JSONObject json = (JSONObject) msg.obj;
                    // The JSON object is converted to text and then quoted, so the page receives a
                    // string that it must parse itself, not an object literal.
                    loadUrl("javascript:" + "AMAP_LOCATION_BACK(" + JSONObject.quote(json.toString()) + ")");
                    break;
                }
                case 2:
                    String json = (String) msg.obj;
                    loadUrl("javascript:" + "TagVehicleBack(" + JSONObject.quote(json) + ")");
                    LogUtil.print("收到标记车位命令:" + json);
                    break;
                case 3:
                    String lock = (String) msg.obj;
                    LogUtil.printWithTag("降锁",lock);
                    loadUrl("javascript:" + "unlock(" + JSONObject.quote(lock) + ")");
                    LogUtil.print("收到降锁命令:" + lock);
                    break;
                case 4:
                    loadUrl("javascript:" + "SHOW_POP()");
                    break;
                default:
                    break;
            }

            return false;
        }
    });

    /**
     * Opens GPSNavActivity with the raw JSON under the "json" extra, without parsing it.
     */
    public void startAmapNavi(String json) {
        Intent intent = new Intent(context, GPSNavActivity.class);
        intent.putExtra("json",json);
        context.startActivity(intent);
        Log.e("跳转GPS ","json:"+json);
    }

    /**
     * 跳转精准导航
     * @param json
     */
    public void startIndoorNavi(String json) {
        Intent intent = new Intent(context, DMapIndoorNavActivity.class);
        intent.putExtra("json",json);
        intent.putExtra("serviceType",0);
        context.startActivity(intent);
        Log.e("跳转室内导航1 ","json:"+json);
    }
    /**
     * Stores the QR prefix. Without camera permission it does not request the permission; it
     * notifies h5Callback and posts code 4 so the page shows its popup. With the permission it
     * opens the scanner at once.
     */
    public void onQrCode(String url) {
        this.url = url;
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            h5Callback.onQrCode();
            Message message = Message.obtain();
            message.what = 4;
            handler.sendMessage(message);
        } else {
            openQrCode();
        }
    }
    /**
     * Opens the parking-selection screen with the raw JSON and type 0.
     */
    public void lookingForExport(String json) {
        LogUtil.printWithTag("下一站",json);
        Intent intent=new Intent(context, NewSelectParkingActivity.class);
        intent.putExtra("json",json);
        intent.putExtra("type",0);
         context.startActivity(intent);

    }
    /**
     * Unlike onQrCode, it requests CAMERA itself with code 1. That is the same code used for
     * CALL_PHONE, so handlePermissionResult tells the two apart by permission name.
     */
    public void qrCode(String url) {
        this.url = url;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            Intent intent = new Intent(context, CaptureActivity.class);
            ((Activity)context).startActivityForResult(intent, 1028);
        }
    }

    /**
     * The request code 1028 must match the check in setScanResult, or the scan result is never
     * delivered to the page.
     */
    public void openQrCode() {
        Intent intent = new Intent(context, CaptureActivity.class);
        ((Activity)context).startActivityForResult(intent, 1028);
    }

    /**
     * Posts an event that carries only a command. onEvent in this class receives the same type and
     * turns commands 1 and 2 into page calls.
     */
    public void sendMqtt(Integer cmd) {
        com.hw.h5sdk.enent.Message message = new com.hw.h5sdk.enent.Message();
        message.setCmd(cmd);
        EventBus.getDefault().post(message);
    }

    /**
     * Bluetooth must be on. If it is off, the method shows the dialog and returns. If the device
     * has no adapter, getDefaultAdapter returns null, and the resulting exception is swallowed.
     * Invalid JSON throws before startActivity, so nothing opens.
     */
    public void searchCar(String json){
        LogUtil.printWithTag("寻找爱车",json);
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (!adapter.isEnabled()){
                showBluetoothDialog();
                return;
            }
            // searchCar passes the extras state=1, navType=1 and serviceType=1;
            // naviToMarkedPosition uses type=3 instead.
            Intent intent = new Intent(context, DMapIndoorNavActivity.class);
            intent.putExtra("json",json);
            intent.putExtra("state",1);
            intent.putExtra("navType",1);
            intent.putExtra("serviceType",1);
            JSONObject jsonObject=new JSONObject(json);
            String floorName=jsonObject.optString("floorName");
            String placeNo=jsonObject.optString("placeNo");
            context.startActivity(intent);
            Log.e("floorName ","floorName:"+floorName+"  placeNo:"+placeNo);
            Log.e("跳转室内导航2 ","json:"+json);
        }catch (Exception e){
        }



    }

    /**
     * 显示开打蓝牙Dialog
     */
    public void showBluetoothDialog(){
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bluetooth, null);
        if (bluetoothDialog==null) {
            bluetoothDialog = builder.cancelTouchout(false)
                    .view(view)
                    .widthDimenRes(R.dimen.dialog_width_2)
                    .style(R.style.Dialog)
                    .addViewOnclick(R.id.tv_open_bluetooth, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent bluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            ((Activity)context).startActivityForResult(bluetoothIntent, 1);
                            bluetoothDialog.dismiss();
                        }
                    })
                    .addViewOnclick(R.id.tv_close, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bluetoothDialog.dismiss();
                        }
                    })
                    .build();
        }else if (bluetoothDialog.isShowing()){
            bluetoothDialog.dismiss();
        }
        bluetoothDialog.show();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(com.hw.h5sdk.enent.Message message) {
        Message msg=Message.obtain();
        if (message.getCmd()==1){
            msg.obj=message.getJson();
            msg.what=2;
        }else if (message.getCmd()==2){
            msg.obj=message.getJson();
            msg.what=3;
        }
        handler.sendMessage(msg);




    }

    public void setScanResult(String result) {
    }

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        ((Activity)context).startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Delivers null on cancel or when there is no intent. Otherwise ClipData items fill the array,
     * but a non-null data string replaces it with a single Uri. For example, three clip items plus
     * a data string deliver one Uri. The callback is then cleared.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * Pairs with initWebView: it unregisters from EventBus and stops location if location was ever
     * started.
     */
    public void webViewOnDestroy() {
        EventBus.getDefault().unregister(this);
        if (locationUtil != null) {
            locationUtil.onDestory();
        }
    }

    /**
     * 供 H5 页面调用的 JS 接口
     */
    public class JsBridge {
        private Activity activity;

        public JsBridge(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void startAmapNavi(String json) {
            // Gson writes the string as a JSON string literal, so quotes appear escaped in the
            // log. For example, {"a":1} is logged as "{\"a\":1}".
            LogUtil.print(new Gson().toJson(json));
            Intent intent = new Intent(context, GPSNavActivity.class);
            intent.putExtra("json",json);
            context.startActivity(intent);
            Log.e("跳转GPS ","json:"+json);
        }

        /**
         * 跳转精准导航
         * @param json
         */
        @JavascriptInterface
        public void startIndoorNavi(String json) {
            Intent intent = new Intent(context, DMapIndoorNavActivity.class);
            intent.putExtra("json",json);
            intent.putExtra("serviceType",0);
            context.startActivity(intent);
            Log.e("跳转室内导航1 ","json:"+json);
        }

        @JavascriptInterface
        public void qrCode(String url) {
            Log.e("扫码 ","url:"+url);
            // Assigns the outer view's prefix field, which setScanResult checks the scan result
            // against.
            H5WebView.this.url = url;

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Follows the same permission flow as onQrCode: notify the host and ask the page
                // to show its popup.
                h5Callback.onQrCode();
                Message message = Message.obtain();
                message.what = 4;
                handler.sendMessage(message);
            } else {
                openQrCode();
            }
        }

        @JavascriptInterface
        public void searchCar(String json){
            LogUtil.printWithTag("寻找爱车",json);
            try {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (!adapter.isEnabled()){
                    ((Activity)context).runOnUiThread(() -> showBluetoothDialog());
                    return;
                }
                Intent intent = new Intent(context, DMapIndoorNavActivity.class);
                intent.putExtra("json",json);
                intent.putExtra("state",1);
                intent.putExtra("navType",1);
                intent.putExtra("serviceType",1);
                JSONObject jsonObject=new JSONObject(json);
                String floorName=jsonObject.optString("floorName");
                String placeNo=jsonObject.optString("placeNo");
                context.startActivity(intent);
                Log.e("floorName ","floorName:"+floorName+"  placeNo:"+placeNo);
                Log.e("跳转室内导航2 ","json:"+json);
            }catch (Exception e){
            }
        }

        @JavascriptInterface
        public void naviToMarkedPosition(String json){
            try {
                LogUtil.print("收到");
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (!adapter.isEnabled()){
                    ((Activity)context).runOnUiThread(() -> showBluetoothDialog());
                    return;
                }
                Intent intent = new Intent(context, DMapIndoorNavActivity.class);
                intent.putExtra("json",json);
                intent.putExtra("type",3);
                intent.putExtra("serviceType",1);
                JSONObject jsonObject=new JSONObject(json);
                String floorName=jsonObject.optString("floorName");
                String placeNo=jsonObject.optString("placeNo");
                context.startActivity(intent);
                Log.e("floorName ","floorName:"+floorName+"  placeNo:"+placeNo);
                Log.e("跳转室内导航3 ","json:"+json);
            }catch (Exception e){
                ToastUtil.show("异常");
            }
        }

        @JavascriptInterface
        public void startLocation() {
            // Starts location; the result returns to the page asynchronously through
            // AMAP_LOCATION_BACK.
            startToLocation();
        }

        @JavascriptInterface
        public void lookingForExport(String json) {
            LogUtil.printWithTag("下一站",json);
            Intent intent=new Intent(context, NewSelectParkingActivity.class);
            intent.putExtra("json",json);
            intent.putExtra("type",0);
            context.startActivity(intent);
        }

        @JavascriptInterface
        public void mqttNotice(String json){
            com.hw.h5sdk.enent.Message message=new com.hw.h5sdk.enent.Message();
            message.setCmd(3);
            message.setJson(json);
            EventBus.getDefault().post(message);
        }

        @JavascriptInterface
        public void backToApp(String url) {
            LogUtil.print("返回键-");
            if (h5Callback!=null){
                h5Callback.onBack(url);
            }

        }

        @JavascriptInterface
        public void onTest() {
            LogUtil.print("onTest-");
        }

        @JavascriptInterface
        public void getLockStatus(int lockStatus) {
            com.hw.h5sdk.enent.Message message=new com.hw.h5sdk.enent.Message();
            message.setCmd(4);
            message.setDownLockStatus(lockStatus);
            EventBus.getDefault().post(message);
        }

        @JavascriptInterface
        public void getUserData(String json) throws JSONException {
            LogUtil.print("用户信息(SDK)"+json);
            h5Callback.onUserData(json);
        }

        @JavascriptInterface
        public void callBack(String json) {
            LogUtil.print("和第三方APP传数据"+json);
            h5Callback.onCallBack(json);
        }

        @JavascriptInterface
        public void queryInvoice(String json) {
            LogUtil.print("查看发票"+json);
            Intent intent = new Intent(context, QueryInvoiceImageActivity.class);
            intent.putExtra("invoicePdfUrl",json);
            context.startActivity(intent);

        }
    }
}
