/*
 * Each test reaches GPSNavActivity the way the app does: open drives SplashActivity through
 * DartSide's startAmapNavi call, then builds the screen from the intent the splash started. Tests
 * play AMap callbacks with engine and read speech back with spoken. The shared TtsManager is
 * released before each test, and the screen's lifecycle runs to destroy after it.
 */
package com.hw.h5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviInfo;
import com.hw.h5sdk.enent.Message;
import com.hw.pcpp.DartSide;
import com.hw.pcpp.Device;
import com.hw.pcpp.SplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Consumer;

/** Outdoor navigation opened as startAmapNavi opens it; AMap's engine is played through its listeners. */
@RunWith(RobolectricTestRunner.class)
public class GPSNavActivityTest {
    /**
     * Indoor map message sent inside the startAmapNavi JSON; the indoor-card test expects it back
     * unchanged in the indoor activity's json extra.
     */
    private static final String INDOOR = "{\"url\":\"https://map.example/nav\",\"floor\":\"B1\",\"parkingNumber\":\"A1\"}";
    private ActivityController<GPSNavActivity> controller;
    private GPSNavActivity activity;
    private ShadowActivity shadow;

    @Before
    public void resetVoice() {
        // The singleton lives on between tests, so its engine and any pending text are dropped
        // here and each test starts with no engine.
        TtsManager.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    @After
    public void close() {
        // Every test sets controller, either through open or directly, so there is always a screen
        // to close.
        controller.pause().stop().destroy();
    }

    /** Opens the screen; only the location tests permit location, as AMap's client outlives a test that leaves it waiting. */
    private void open(String remind, int indoorMapType) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // remind is pasted into the JSON unescaped, so it must hold no quote; open("请前往B1层", 1)
        // sends …"remind":"请前往B1层","indoorMapType":1,….
        new DartSide(splash).call("startAmapNavi", "info", "{\"latitude\":\"22.60\",\"longitude\":\"114.10\",\"remind\":\""
                + remind + "\",\"indoorMapType\":" + indoorMapType + ",\"indoorMapMsg\":" + INDOOR + "}");
        // Takes the intent the splash started; setup runs create, start and resume.
        controller = Robolectric.buildActivity(GPSNavActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        activity = controller.get();
        shadow = shadowOf(activity);
    }

    private static void permitLocation() {
        // Granted before open, so the screen starts with location and phone state already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    private static AMapNavi navi() {
        return AMapNavi.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void engine(Consumer<AMapNaviListener> report) {
        // Every registered listener gets the same callback, then the main looper is drained so
        // that anything they posted has run before the assertions.
        navi().getListeners().forEach(report);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Completes the last engine's initialization, so a text waiting for it can play, then
        // reads back the last text it spoke.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }

    @Test
    public void aFixGivesTheStartAndNavigationStarts() throws InterruptedException {
        permitLocation();
        open("", 0);
        // Navigation counts as started once naviType reads 1. The start point comes from the
        // location fix and is checked loosely, while the end point must equal the JSON's
        // coordinates.
        Device.await(() -> navi().getNaviType() == 1, true);
        assertEquals(22.537, navi().getRouteFrom().get(0).getLatitude(), 0.01);
        assertEquals(22.60, navi().getRouteTo().get(0).getLatitude(), 1e-9);
        assertEquals(114.10, navi().getRouteTo().get(0).getLongitude(), 1e-9);
    }

    @Test
    public void noFixIsSpokenAndTheRouteFails() throws InterruptedException {
        permitLocation();
        open("", 0);
        // Waits for the route-failure toast, which begins with errorInfo and a full-width colon.
        Device.await(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("errorInfo："), false);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Message：start or end point missing"));
        assertEquals("GPS定位失敗,请检查您的GPS是否打开", spoken());
        // -1 means no navigation is running, the same value a hand-over leaves.
        assertEquals(-1, navi().getNaviType());
    }

    @Test
    public void navigationTextsAreFilteredBeforeTheyPlay() {
        open("", 0);
        for (String text : new String[]{"前方路口右转", "前方路口右转", "前方到达目的地附近", "距离目的地500米", "您已到达目的地"}) {
            engine(l -> l.onGetNavigationText(text));
        }
        // Only the last two played texts are checked. The near-destination and arrival texts never
        // play, and the 500 m text plays with 目的地 changed to 停车场.
        assertEquals(Arrays.asList("前方路口右转", "距离停车场500米"), navi().getPlayedTexts().subList(
                navi().getPlayedTexts().size() - 2, navi().getPlayedTexts().size()));
        assertTrue(AMapNavi.isTtsPlaying());
    }

    @Test
    public void nearTheEndTheIndoorMapJoinsAndTakesOverAfterArrival() {
        open("请前往B1层", 1);
        ViewPager pager = activity.findViewById(R.id.vp_content);
        NaviInfo info = new NaviInfo();
        // At 300 m remaining the indoor map does not join, and the pager stays empty.
        info.setPathRetainDistance(300);
        engine(l -> l.onNaviInfoUpdate(info));
        assertEquals(0, pager.getAdapter().getCount());
        info.setPathRetainDistance(150);
        engine(l -> l.onNaviInfoUpdate(info));
        // The 150 m update is delivered twice before one page is expected.
        engine(l -> l.onNaviInfoUpdate(info));
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_to_room).getVisibility());

        engine(AMapNaviListener::onArriveDestination);
        engine(AMapNaviListener::onEndEmulatorNavi);
        // After arrival and the end of navigation, the remind text is the only speech.
        assertEquals("请前往B1层", spoken());
        assertEquals(1, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().size());
        // Six seconds later the outdoor map and the indoor card are hidden, a further prompt plays
        // and the screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, activity.findViewById(R.id.navi_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_to_room).getVisibility());
        assertEquals("车速20码以下导航体验更佳， 请打开蓝牙", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void arrivalWithoutIndoorMapSaysSoAndCloses() {
        open("", 0);
        // With indoorMapType 0, the end of navigation speaks an arrival line and closes the
        // screen.
        engine(AMapNaviListener::onEndEmulatorNavi);
        assertEquals("到达目的地附近", spoken());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theIndoorCardAndTheHandOverMessageOpenTheIndoorMap() {
        open("", 2);
        activity.findViewById(R.id.ll_to_room).performClick();
        Intent indoor = shadow.getNextStartedActivity();
        assertEquals(DMapIndoorNavActivity.class.getName(), indoor.getComponent().getClassName());
        // JSONObject writes / as \/, so slashes are unescaped before comparing.
        assertEquals(INDOOR, indoor.getStringExtra("json").replace("\\/", "/"));
        // A card tap starts the indoor map with isGaoDe 1, while a cmd 3 hand-over starts it with
        // 2.
        assertEquals(1, indoor.getIntExtra("isGaoDe", 0));
        assertTrue(activity.isFinishing());

        navi().startNavi(1);
        Message handOver = new Message();
        handOver.setCmd(3);
        // cmd 3 is the hand-over; it also stops the navigation that was started just before it.
        EventBus.getDefault().post(handOver);
        assertEquals(2, shadow.getNextStartedActivity().getIntExtra("isGaoDe", 0));
        assertEquals(-1, navi().getNaviType());
    }

    @Test
    public void aDestinationWithoutLongitudeOpensWithoutAnEndPoint() {
        // Opened directly, without the splash, with a JSON that lacks a longitude.
        controller = Robolectric.buildActivity(GPSNavActivity.class, new Intent().putExtra("json", "{\"latitude\":\"22.60\"}")).setup();
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void backNaviModeGpsOffAndRefusedPermission() {
        open("", 0);
        // The location request lists fine location second.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadow.getLastRequestedPermission().requestedPermissions[1]);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // Refused once with a rationale shown and once without; neither refusal opens another
        // screen.
        Device.answerPermissions(activity, false);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
        Device.answerPermissions(activity, false);
        assertNull(shadow.getNextStartedActivity());

        CheckBox northUp = activity.findViewById(R.id.cb_north_up);
        AMapNaviView naviView = activity.findViewById(R.id.navi_view);
        northUp.performClick();
        // Each click flips the map's navi mode: 1 when checked, 0 when unchecked.
        assertEquals(1, naviView.getNaviMode());
        northUp.performClick();
        assertEquals(0, naviView.getNaviMode());

        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off, the screen sends the user to the location settings.
        activity.showGPSContacts();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadow.receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Coming back from settings, cancelled but with GPS now on, asks for permissions again.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
