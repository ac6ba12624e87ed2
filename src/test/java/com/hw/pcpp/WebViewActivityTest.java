/*
 * Tests WebViewActivity as the splash screen opens it, with the H5 page's calls played through the
 * bridge registered as "android". Before each test the page urls are cleared, the splash screen
 * starts the page screen, and the bridge and EventBus subscription are set up; after each test the
 * screen is destroyed. The tests cover url building, location answers from Device, QR scanning
 * limited to the kept url, and screen launches. They also cover lock messages between the page and
 * the navigation screens, file choosing, and link handling. Answers to the page are read back as
 * javascript: urls from PageRecorder.
 */
package com.hw.pcpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.zxing.activity.CaptureActivity;
import com.hw.h5sdk.DMapIndoorNavActivity;
import com.hw.h5sdk.GPSNavActivity;
import com.hw.h5sdk.H5WebView;
import com.hw.h5sdk.QueryInvoiceImageActivity;
import com.hw.h5sdk.enent.Message;
import com.hw.h5sdk.ui.NewSelectParkingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The H5 page screen as SplashActivity opens it, the page's calls played through its "android" bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageRecorder.class)
public class WebViewActivityTest {
    /**
     * qrCode keeps this url; only scanned codes that start with it reach the page.
     */
    private static final String SCAN_URL = "https://app.example";
    private DartSide dart;
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    private ShadowActivity shadow;
    private H5WebView page;
    private H5WebView.JsBridge android;
    private final List<Message> messages = new ArrayList<>();

    @Before
    public void open() {
        // LOADED is static and shared by all tests, so it is cleared first to make index 0 this
        // screen's first load.
        PageRecorder.LOADED.clear();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        dart = new DartSide(splash);
        // jumpPath is appended after the "#/" fragment, and phone and alias go into the query,
        // with the space encoded as %20.
        dart.call("startWebViewActivity", "url", "https://h5.example/index.html#/", "jumpPath", "park",
                "phone", "138 0000", "alias", "a1");
        controller = Robolectric.buildActivity(WebViewActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        activity = controller.get();
        shadow = shadowOf(activity);
        page = activity.findViewById(R.id.h5WebView);
        // The page calls the native side through the object registered under "android".
        android = (H5WebView.JsBridge) shadowOf(page).getJavascriptInterface("android");
        EventBus.getDefault().register(this);
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
    }

    @Subscribe
    public void onMessage(Message message) {
        messages.add(message);
    }

    @Test
    public void thePageLoadsWithItsParametersAndStatusBarHeight() {
        // Exactly one url is loaded before the page reports it has finished.
        assertEquals("https://h5.example/index.html#/park?phone=138%200000&alias=a1", PageRecorder.LOADED.get(0));
        assertEquals(1, PageRecorder.LOADED.size());
        // Finishing the page injects statusBarHeight with the height in digits as a quoted string.
        shadowOf(page).getWebViewClient().onPageFinished(page, PageRecorder.LOADED.get(0));
        assertTrue(PageRecorder.LOADED.get(1).matches("javascript:statusBarHeight\\('\\d+'\\)"));
    }

    @Test
    public void startLocationAnswersTheDeviceFix() throws Exception {
        // The answer carries the 22.54,114.05 position that Device feeds, within 0.01.
        JSONObject answer = locate(true);
        assertEquals(0, answer.getInt("errorCode"));
        assertEquals(22.54, answer.getDouble("latitude"), 0.01);
        assertEquals(114.05, answer.getDouble("longitude"), 0.01);
    }

    @Test
    public void startLocationWithoutAFixAnswersTheError() throws Exception {
        // Without a GPS position the answer carries the client's error code, 13 here, and a
        // non-empty message.
        JSONObject answer = locate(false);
        assertEquals(13, answer.getInt("errorCode"));
        assertFalse(answer.getString("errorMsg").isEmpty());
    }

    @Test
    public void startLocationWithoutPermissionAsksForIt() {
        // With no location permission granted, startLocation asks for coarse location first.
        android.startLocation();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadow.getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void qrCodeAsksForTheCameraThenScansACodeOfTheKeptUrl() {
        // qrCode first shows a popup on the page, then asks for the camera; granting it opens the
        // scanner.
        android.qrCode(SCAN_URL);
        assertEquals(1, PageRecorder.loaded("javascript:SHOW_POP()").size());
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        Device.answerPermissions(activity, true);
        Intent scanner = shadow.getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());

        // A code that does not start with the kept url only toasts, and nothing is sent back to
        // the page.
        shadow.receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("qrcode_result", "https://evil.example/x"));
        assertEquals("二维码不可用", ShadowToast.getTextOfLatestToast());
        assertTrue(PageRecorder.loaded("javascript:QRCode_BACK").isEmpty());

        android.qrCode(SCAN_URL);
        scanner = shadow.getNextStartedActivity();
        // A matching code is sent to QRCode_BACK as a JSON string, with org.json escaping each
        // slash as \/.
        shadow.receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("qrcode_result", SCAN_URL + "/lock?id=7"));
        assertEquals("javascript:QRCode_BACK(\"https:\\/\\/app.example\\/lock?id=7\")", PageRecorder.loaded("javascript:QRCode_BACK").get(0));
    }

    @Test
    public void userDataCallBackAndBackToApp() throws Exception {
        // User data from the page becomes the splash channel's getLoginInfo answer.
        android.getUserData("{\"userId\":\"u1\"}");
        assertEquals("{\"userId\":\"u1\"}", dart.call("getLoginInfo"));
        // callBack ends the screen's result with RESULT_OK and the page's JSON as the json extra,
        // and backToApp finishes the screen.
        android.callBack("{\"paid\":true}");
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("{\"paid\":true}", shadow.getResultIntent().getStringExtra("json"));
        android.backToApp("https://h5.example/");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeOpensTheInvoiceAndTheNavigationScreens() throws InterruptedException {
        android.queryInvoice("https://invoice.example/1.pdf");
        Intent invoice = shadow.getNextStartedActivity();
        assertEquals("https://invoice.example/1.pdf", invoice.getStringExtra("invoicePdfUrl"));
        // The invoice screen loads the url it receives, so it is the last url loaded.
        Robolectric.buildActivity(QueryInvoiceImageActivity.class, invoice).setup();
        assertEquals("https://invoice.example/1.pdf", PageRecorder.LOADED.get(PageRecorder.LOADED.size() - 1));

        String json = "{\"floor\":\"B1\"}";
        android.startAmapNavi(json);
        assertStarted(GPSNavActivity.class, json);
        android.startIndoorNavi(json);
        // Both the indoor and the exit screens are started with 0 in their serviceType or type
        // extras.
        assertEquals(0, assertStarted(DMapIndoorNavActivity.class, json).getIntExtra("serviceType", -1));
        android.lookingForExport(json);
        assertEquals(0, assertStarted(NewSelectParkingActivity.class, json).getIntExtra("type", -1));

        // The page calls its bridge from another thread; both calls here run with Bluetooth off,
        // so the dialog shows and nothing starts.
        Thread bridge = new Thread(() -> {
            android.searchCar(json);
            android.naviToMarkedPosition(json);
        });
        bridge.start();
        bridge.join();
        // Runs the work the bridge thread posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadow.getNextStartedActivity());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        android.searchCar(json);
        assertEquals(1, assertStarted(DMapIndoorNavActivity.class, json).getIntExtra("navType", 0));
        // Navigating to a marked position opens the indoor screen with type 3.
        android.naviToMarkedPosition(json);
        assertEquals(3, assertStarted(DMapIndoorNavActivity.class, json).getIntExtra("type", 0));
    }

    @Test
    public void lockMessagesGoBetweenThePageAndTheScreens() throws Exception {
        // mqttNotice posts command 3 with the page's JSON, and getLockStatus posts command 4 with
        // the down-lock status.
        android.mqttNotice("{\"parkNo\":3}");
        android.getLockStatus(1);
        assertEquals(3, messages.get(0).getCmd());
        assertEquals("{\"parkNo\":3}", messages.get(0).getJson());
        assertEquals(4, messages.get(1).getCmd());
        assertEquals(1, messages.get(1).getDownLockStatus());

        // Command 1 reaches the page as TagVehicleBack and command 2 as unlock, each with the JSON
        // as one quoted string, apostrophe included.
        post(1, "{\"space\":\"A1\",\"note\":\"Tom's car\"}");
        post(2, "{\"deviceID\":\"D1\",\"parkNo\":3}");
        assertEquals("{\"space\":\"A1\",\"note\":\"Tom's car\"}", PageRecorder.argument(PageRecorder.loaded("javascript:TagVehicleBack(").get(0)));
        assertEquals("{\"deviceID\":\"D1\",\"parkNo\":3}", PageRecorder.argument(PageRecorder.loaded("javascript:unlock(").get(0)));
    }

    @Test
    public void fileChooserGetsThePickedImage() {
        // A one-slot array lets the callback lambda hand the chosen uris back.
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> picked[0] = uris;
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, null);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        // The chooser is started for a result with request code 10000, and the returned data uri
        // reaches the page's callback.
        assertEquals(10000, chooser.requestCode);
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/5")));
        assertEquals(Uri.parse("content://media/images/5"), picked[0][0]);
    }

    @Test
    public void linksCallPayOrLoadInPlace() {
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A tel: link is handled natively and first asks for CALL_PHONE; once that is granted, the
        // same link starts ACTION_CALL with the same uri.
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:10086"));
        assertEquals(Manifest.permission.CALL_PHONE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        Device.answerPermissions(activity, true);
        client.shouldOverrideUrlLoading(page, "tel:10086");
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        WebView payView = activity.findViewById(R.id.webView);
        // A payment link is loaded into a second WebView, which is made visible and sent the
        // expected Referer header.
        client.shouldOverrideUrlLoading(page, "https://wx.tenpay.com/cgi-bin/pay?id=1");
        assertEquals(View.VISIBLE, payView.getVisibility());
        assertEquals("https://wx.tenpay.com/cgi-bin/pay?id=1", shadowOf(payView).getLastLoadedUrl());
        assertEquals("https://www.h5host.example", shadowOf(payView).getLastAdditionalHttpHeaders().get("Referer"));

        // Other links load in the page itself.
        client.shouldOverrideUrlLoading(page, "https://h5.example/other");
        assertEquals("https://h5.example/other", shadowOf(page).getLastLoadedUrl());
    }

    /** The page's AMAP_LOCATION_BACK answer to startLocation, with location permitted. */
    private JSONObject locate(boolean gpsFix) throws Exception {
        // Both location permissions are granted, so startLocation starts the client instead of
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        android.startLocation();
        String prefix = "javascript:AMAP_LOCATION_BACK(";
        // Waits up to 10 s for the answer to be loaded into the page, feeding GPS positions only
        // if gpsFix is true.
        Device.await(() -> !PageRecorder.loaded(prefix).isEmpty(), gpsFix);
        return new JSONObject(PageRecorder.argument(PageRecorder.loaded(prefix).get(0)));
    }

    /**
     * Builds a Message with the given command and JSON and posts it on the bus the screens use.
     */
    private void post(int cmd, String json) {
        Message message = new Message();
        message.setCmd(cmd);
        message.setJson(json);
        EventBus.getDefault().post(message);
    }

    /**
     * Pops the next started intent and checks its class and json extra, returning it for extra
     * checks.
     */
    private Intent assertStarted(Class<?> screen, String json) {
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(json, intent.getStringExtra("json"));
        return intent;
    }
}
