/*
 * Tests the launcher's channel jobs the way the Flutter UI calls them through DartSide. The web
 * page launch is checked with all six extras, and MainActivity is shown to answer only that
 * method. Also covered: saved login preferences, the version, the one-click login SDK callbacks,
 * the four navigation methods, and the camera permission flow for QR scanning. Started activities
 * are read back from the shadow activity, and permission answers come from
 * Device.answerPermissions.
 */
package com.hw.pcpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.g.gysdk.GYManager;
import com.g.gysdk.PreLoginResult;
import com.google.zxing.activity.CaptureActivity;
import com.hw.h5sdk.DMapIndoorNavActivity;
import com.hw.h5sdk.GPSNavActivity;
import com.hw.h5sdk.ui.NewSelectParkingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** The launcher's channel jobs, called as the Flutter UI calls them. This is also the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private SplashActivity activity;
    private ShadowActivity shadow;
    private DartSide dart;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadow = shadowOf(activity);
        dart = new DartSide(activity);
    }

    @After
    public void forgetPreLogin() {
        // The pre-login result is held by the SDK singleton, so clearing it keeps one test's
        // setting from reaching the next.
        GYManager.getInstance().setPreLoginResult(null);
    }

    @Test
    public void startWebViewActivityOpensThePageWithItsSixExtras() {
        // The call answers a fixed confirmation string, and the screen is started for a result
        // with request code 1001.
        assertEquals("WebViewActivity Started", dart.call("startWebViewActivity", "phone", "13800000000",
                "functionId", "f1", "url", "https://h5.example/#/", "jumpPath", "home", "method", "m", "alias", "a"));
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        assertEquals(WebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        String[] expected = {"phone", "13800000000", "functionId", "f1", "url", "https://h5.example/#/",
                "jumpPath", "home", "method", "m", "alias", "a"};
        // Walks the key/value pairs two at a time and checks each extra on the started intent.
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i + 1], started.intent.getStringExtra(expected[i]));
        }
    }

    @Test
    public void mainActivityAnswersOnlyStartWebViewActivity() {
        // MainActivity serves the same channel but only starts the web page; getVersion gets
        // notImplemented there, and an unknown method gets it from the splash screen too.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide mainDart = new DartSide(main);
        assertEquals("WebViewActivity Started", mainDart.call("startWebViewActivity", "url", "https://h5.example/"));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://h5.example/", started.getStringExtra("url"));
        assertEquals("notImplemented", mainDart.call("getVersion"));
        assertEquals("notImplemented", dart.call("noSuchMethod"));
    }

    @Test
    public void savedPhoneNumberAndBackSmsFlag() {
        // Nothing is saved at first, and setPhone with a null phone clears the number again.
        assertNull(dart.call("getSavedPhoneNumber"));
        dart.call("setPhone", "phone", "13800000000");
        assertEquals("13800000000", dart.call("getSavedPhoneNumber"));
        dart.call("setPhone", "phone", null);
        assertNull(dart.call("getSavedPhoneNumber"));

        assertEquals(false, dart.call("getIsBackSms"));
        // The back-SMS flag lives in the login_prefs file; setIsBackSms answers its own name and
        // resets the flag to false.
        activity.getSharedPreferences("login_prefs", Context.MODE_PRIVATE).edit().putBoolean("isBackSms", true).apply();
        assertEquals(true, dart.call("getIsBackSms"));
        assertEquals("setIsBackSms", dart.call("setIsBackSms"));
        assertEquals(false, dart.call("getIsBackSms"));
        // The login info stays null until the web page hands user data over.
        assertNull(dart.call("getLoginInfo"));
    }

    @Test
    public void getVersionAnswersTheManifestVersionName() {
        assertEquals("1.0.0", dart.call("getVersion"));
    }

    @Test
    public void initGySdkReportsInitThenPreLoginAndLoginReportsItsTimeout() {
        // initGySdk answers its own name, then calls back with success and a result that contains
        // the gyuid; with no pre-login result the pre-login callback reports failure and
        // getPreLoginCallback is never sent.
        assertEquals("initGySdk", dart.call("initGySdk"));
        Map<String, Object> init = dart.received("initGySdkCallBack").get(0);
        assertEquals(true, init.get("isSuccess"));
        assertTrue(init.get("result").toString().contains(init.get("gyuid").toString()));
        assertEquals(false, dart.received("preloginCallback").get(0).get("isSuccess"));
        assertTrue(dart.received("getPreLoginCallback").isEmpty());

        // Once a pre-login result is set, a second init passes its validity, privacy name, privacy
        // url and operator on to Flutter.
        GYManager.getInstance().setPreLoginResult(new PreLoginResult(true, "中国移动认证服务条款", "https://wap.cmpassport.example", "CM"));
        dart.call("initGySdk");
        Map<String, Object> preLogin = dart.received("getPreLoginCallback").get(0);
        assertEquals(true, preLogin.get("isValid"));
        assertEquals("中国移动认证服务条款", preLogin.get("privacyName"));
        assertEquals("https://wap.cmpassport.example", preLogin.get("privacyUrl"));
        assertEquals("CM", preLogin.get("operator"));

        // The login message names the given timeout, 3000, and without one it names 5000.
        assertEquals("login", dart.call("login", "timeout", 3000));
        dart.call("login");
        List<Map<String, Object>> logins = dart.received("loginCallBack");
        assertTrue(logins.get(0).get("msg").toString().contains("3000"));
        assertTrue(logins.get(1).get("msg").toString().contains("5000"));
    }

    @Test
    public void navigationCallsOpenTheirScreensAndNeedInfo() {
        String info = "{\"latitude\":\"22.54\",\"longitude\":\"114.05\"}";
        // Each call hands the info JSON on as the started screen's json extra.
        assertEquals("startAmapNavi", dart.call("startAmapNavi", "info", info));
        assertStarted(GPSNavActivity.class, info);
        dart.call("startIndoorNavi", "info", info);
        assertStarted(DMapIndoorNavActivity.class, info);
        dart.call("lookingForExport", "info", info);
        assertStarted(NewSelectParkingActivity.class, info);
        // searchCar opens the indoor screen only with Bluetooth on, and marks it as a reverse trip
        // with navType 1.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        dart.call("searchCar", "info", info);
        assertEquals(1, assertStarted(DMapIndoorNavActivity.class, info).getIntExtra("navType", 0));

        // Without an info argument every navigation method answers with an error.
        for (String method : new String[]{"startAmapNavi", "startIndoorNavi", "lookingForExport", "searchCar"}) {
            assertTrue(dart.call(method).toString().startsWith("error: "));
        }
        // None of the failing calls started a screen.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void searchCarWithBluetoothOffShowsTheBluetoothDialog() {
        // With Bluetooth off, searchCar shows the Bluetooth dialog and starts nothing.
        dart.call("searchCar", "info", "{}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void qrCodeAsksForTheCameraAndAGrantOpensTheScanner() {
        dart.call("qrCode");
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Granting the camera starts the scanner for a result with request code 1028.
        Device.answerPermissions(activity, true);
        ShadowActivity.IntentForResult scanner = shadow.getNextStartedActivityForResult();
        assertEquals(1028, scanner.requestCode);
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
    }

    @Test
    public void qrCodeDeniedForGoodOpensTheSettingsDialog() {
        dart.call("qrCode");
        // A refusal shows a dialog whose positive button opens this app's details page in settings
        // and closes the dialog.
        Device.answerPermissions(activity, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertFalse(dialog.isShowing());
    }

    /**
     * Pops the next started intent and checks its class and json extra, returning it for further
     * checks.
     */
    private Intent assertStarted(Class<?> screen, String json) {
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(json, intent.getStringExtra("json"));
        return intent;
    }
}
