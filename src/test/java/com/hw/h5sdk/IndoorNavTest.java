/*
 * Drives the indoor navigation screens the way the app opens them, under Robolectric. Each test
 * boots SplashActivity and has DartSide call a channel method (or the H5 page's "android" bridge).
 * openStarted then builds whatever activity that call started and takes the DMap view's JavaScript
 * bridge, so event() can feed it map events. Before each test the voice engine is recreated and
 * marked ready, so spoken() holds only that test's speech. Every EventBus Message the screens post
 * is collected, and PageRecorder keeps the javascript: urls loaded into web views.
 */
package com.hw.h5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.hw.h5sdk.enent.Message;
import com.hw.pcpp.DartSide;
import com.hw.pcpp.PageRecorder;
import com.hw.pcpp.SplashActivity;

import mapsdk.seeklane.com.DMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Indoor navigation opened as the app opens it; the map page is played through DMap's interface. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageRecorder.class)
public class IndoorNavTest {
    /**
     * The object is left unclosed on purpose: tests append "}" or extra fields and then "}" to
     * build each variant.
     */
    private static final String JSON = "{\"url\":\"https://map.example/nav\",\"floor\":\"B1\",\"parkingNumber\":\"A1\","
            + "\"deviceID\":\"D1\",\"parkNo\":\"3\"";
    /**
     * Filled by onMessage only while this instance is registered, that is between readyVoice and
     * stopListening.
     */
    private final List<Message> messages = new ArrayList<>();
    private SplashActivity splash;
    /**
     * These four are overwritten by every openStarted, so after a second open the test talks to
     * the newest screen.
     */
    private ActivityController<? extends Activity> controller;
    private Activity screen;
    private DMap map;
    private DMap.Bridge page;

    @Before
    public void readyVoice() {
        // Releasing and then initialising gives each test a new TextToSpeech instance, so index 0
        // of spoken() is the first prompt of this test.
        TtsManager voice = TtsManager.getInstance(RuntimeEnvironment.getApplication());
        voice.release();
        voice.init();
        // The shadow engine's init listener is called by hand with SUCCESS, so the manager sees a
        // ready engine before any screen speaks.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // DartSide needs the splash screen's Flutter engine, so the activity is fully set up
        // first.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // EventBus.getDefault() is shared by every test in the JVM; the unregister in
        // stopListening stops a finished test's instance from collecting later posts.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessage(Message message) {
        messages.add(message);
    }

    /** Opens the screen that the Flutter call method opens for json, or the one that starter started last. */
    private void open(String method, String json) {
        // The splash channel reads the navigation JSON from its "info" argument.
        new DartSide(splash).call(method, "info", json);
        openStarted(splash);
    }

    /**
     * Pops the next intent that starter started and builds that class with the intent, so its
     * extras reach onCreate; an unknown class fails the test as an AssertionError.
     */
    private void openStarted(Activity starter) {
        Intent intent = shadowOf(starter).getNextStartedActivity();
        try {
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
            screen = controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // map is null when the started screen has no dmp_nav view, such as the web page screen;
        // page is then null too, and event() must not be used.
        map = screen.findViewById(R.id.dmp_nav);
        page = map == null ? null : (DMap.Bridge) shadowOf(map).getJavascriptInterface(DMap.JS_INTERFACE);
    }

    private void event(String name, int value) {
        // The payload always has code 0 and the number under data.value: event("locationStatus",
        // 1) sends {"code":0,"data":{"value":1}}.
        page.onEvent(name, "{\"code\":0,\"data\":{\"value\":" + value + "}}");
        // Runs the main-thread work the event posted, so the assertions see its JavaScript, speech
        // or messages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> spoken() {
        // Read from the engine that readyVoice created, so the list holds only what this test
        // spoke.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    @Test
    public void forwardNavigationLoadsTheMapAndBooksTheSpaceAfterAFix() {
        open("startIndoorNavi", JSON + "}");
        // Without a mapParam the source query value defaults to szw.
        assertEquals("https://map.example/nav?source=szw", shadowOf(map).getLastLoadedUrl());
        page.onMapReady();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("setLocationMode(0)", shadowOf(map).getLastEvaluatedJavascript());
        // A location status of 0 alone does not book yet: the last script is still the mode call.
        event("locationStatus", 0);
        assertEquals("setLocationMode(0)", shadowOf(map).getLastEvaluatedJavascript());
        // Moving the main looper clock on by 3 s runs the delayed step, which books the space with
        // the JSON's floor and parkingNumber.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("bookParking(\"B1\",\"A1\")", shadowOf(map).getLastEvaluatedJavascript());
    }

    @Test
    public void reverseNavigationFindsTheCarUnlessTheJsonSaysOtherwise() {
        // With Bluetooth on, searchCar opens the screen instead of the Bluetooth dialog, and the
        // spoken prompt carries no Bluetooth request.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // mapParam.source replaces the default source value in the loaded url.
        open("searchCar", JSON + ",\"mapParam\":{\"source\":\"seeklane\"}}");
        assertEquals("https://map.example/nav?source=seeklane", shadowOf(map).getLastLoadedUrl());
        assertEquals("车速20码以下导航体验更佳， ", spoken().get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        page.onMapReady();
        // For a reverse trip the status value is passed straight on: 1 gives setLocationMode(1).
        event("locationStatus", 1);
        assertEquals("setLocationMode(1)", shadowOf(map).getLastEvaluatedJavascript());
        // A later status of 0 makes the reverse trip look for the car with the same floor and
        // parkingNumber.
        event("locationStatus", 0);
        assertEquals("findParking(\"B1\",\"A1\")", shadowOf(map).getLastEvaluatedJavascript());

        // The second screen replaces the first in controller, screen, map and page; its
        // locationMode "0" makes the page start in mode 0.
        open("searchCar", JSON + ",\"locationMode\":\"0\"}");
        page.onMapReady();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("setLocationMode(0)", shadowOf(map).getLastEvaluatedJavascript());
    }

    @Test
    public void missingFloorOrMapOnlyToasts() {
        // The JSON has a url and a floor but no parkingNumber.
        open("lookingForExport", "{\"url\":\"https://map.example/nav\",\"floor\":\"B1\"}");
        assertTrue(screen instanceof DMapIndoorNavActivity);
        event("locationStatus", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowToast.showedToast("不存在楼层,请确定后再重试"));
        // The toast path runs no JavaScript on the map at all.
        assertEquals(null, shadowOf(map).getLastEvaluatedJavascript());

        // Without a url the screen only toasts and never loads the map.
        open("startIndoorNavi", "{\"floor\":\"B1\"}");
        assertTrue(ShadowToast.showedToast("地图数据不能为空"));
        assertEquals(null, shadowOf(map).getLastLoadedUrl());
    }

    @Test
    public void nearTheSpaceOneDownLockGoesToTheOpenPageAndItsStatusIsSpoken() throws Exception {
        // The web page screen is opened first, so indoor navigation is started from the page
        // bridge and openStarted(web) picks it up from that screen.
        new DartSide(splash).call("startWebViewActivity", "url", "https://h5.example/");
        openStarted(splash);
        Activity web = screen;
        H5WebView.JsBridge android = (H5WebView.JsBridge) shadowOf((H5WebView) web.findViewById(com.hw.pcpp.R.id.h5WebView))
                .getJavascriptInterface("android");
        android.startIndoorNavi(JSON + "}");
        openStarted(web);
        View spinner = screen.findViewById(R.id.progress);
        // Distances 0 and 16 post nothing; 15 then 1 together post exactly one message, so the
        // lock request goes out once, at the first in-range distance these calls reach.
        event("navigationDistance", 0);
        event("navigationDistance", 16);
        assertTrue(messages.isEmpty());
        event("navigationDistance", 15);
        event("navigationDistance", 1);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(1, messages.size());
        // Command 2 carries the lock request; the open web page turns it into javascript:unlock
        // with deviceID and parkNo, and parkNo "3" arrives as the number 3.
        assertEquals(2, messages.get(0).getCmd());
        String unlock = PageRecorder.argument(PageRecorder.loaded("javascript:unlock(").get(0));
        assertTrue(unlock, unlock.contains("\"deviceID\":\"D1\"") && unlock.contains("\"parkNo\":3"));

        // A GPS navigation screen is opened too, to show that a successful lock closes it as well.
        Activity gps = Robolectric.buildActivity(GPSNavActivity.class, new Intent().putExtra("json", "{\"latitude\":\"22.6\",\"longitude\":\"114.1\"}")).setup().get();
        // On the web bridge, getLockStatus(1) posts command 4 with a down-lock status of 1, which
        // hides the spinner and speaks the success prompt.
        android.getLockStatus(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals("降锁成功，请尽快停入车位", spoken().get(spoken().size() - 1));
        // Both screens stay open until 4 s of looper time have passed.
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(screen.isFinishing());
        assertTrue(gps.isFinishing());
    }

    @Test
    public void aFailedLockIsSpokenAsSuch() {
        open("startIndoorNavi", JSON + "}");
        // Posting command 4 with status 0 straight to the bus gives the failure prompt; no web
        // page is needed.
        Message status = new Message();
        status.setCmd(4);
        status.setDownLockStatus(0);
        EventBus.getDefault().post(status);
        assertEquals("降锁失败，请稍后再试", spoken().get(spoken().size() - 1));
    }

    @Test
    public void aRecreatedViewHearsTheLockAndAClosedScreenRunsNoDelayedStep() {
        open("startIndoorNavi", JSON + "}");
        event("locationStatus", 0);
        FragmentManager fragments = ((FragmentActivity) screen).getSupportFragmentManager();
        Fragment indoor = fragments.getFragments().get(0);
        // Detaching and reattaching the fragment recreates its view, and the lock message must
        // still be heard afterwards.
        fragments.beginTransaction().detach(indoor).commitNow();
        fragments.beginTransaction().attach(indoor).commitNow();
        Message status = new Message();
        status.setCmd(4);
        status.setDownLockStatus(1);
        EventBus.getDefault().post(status);
        assertEquals("降锁成功，请尽快停入车位", spoken().get(spoken().size() - 1));
        // After the screen is destroyed, advancing 4 s runs any pending delayed step; the test
        // passes only if nothing throws.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(screen.isDestroyed());
    }

    @Test
    public void bluetoothOffShowsTheDialogAndBackCloses() {
        // Bluetooth is off here, so the prompt ends with the request to turn it on and the
        // Bluetooth dialog shows.
        open("startIndoorNavi", JSON + "}");
        assertEquals("车速20码以下导航体验更佳， 请打开蓝牙", spoken().get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The open button asks the system to enable Bluetooth and closes the dialog.
        dialog.findViewById(R.id.tv_open_bluetooth).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
        // The dialog is shown again so the close button can be checked on it.
        dialog.show();
        dialog.findViewById(R.id.tv_close).performClick();
        assertFalse(dialog.isShowing());

        screen.findViewById(R.id.tv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
