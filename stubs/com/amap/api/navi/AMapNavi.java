// Stand-in for AMap navigation's AMapNavi (com.amap.api.navi; see README). No route server or
// navigation engine is reachable here: a drive route is calculated whenever its start and end each
// hold a point, starting navigation only reports onStartNavi, and guidance, arrival and spoken
// texts are played by whoever drives the app through the listeners.
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last route ends, a counter for route ids and the navi type, and calls the listeners at
 * once on the caller's thread, whereas the real engine reports route results later through its
 * callbacks.
 */
public class AMapNavi {
    private static AMapNavi instance;
    private static boolean ttsPlaying;
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final List<String> playedTexts = new ArrayList<>();
    private List<NaviLatLng> routeFrom;
    private List<NaviLatLng> routeTo;
    private int routeCount;
    private int naviType = -1;
    private AMapCarInfo carInfo;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public static void setTtsPlaying(boolean playing) {
        ttsPlaying = playing;
    }

    public static boolean isTtsPlaying() {
        return ttsPlaying;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public List<AMapNaviListener> getListeners() {
        return new ArrayList<>(listeners);
    }

    /**
     * Ignored here; the real engine switches its built-in voice on or off.
     */
    public void setUseInnerVoice(boolean useInnerVoice, boolean callbackText) {
    }

    public void setEmulatorNaviSpeed(int speed) {
    }

    public void setCarInfo(AMapCarInfo carInfo) {
        this.carInfo = carInfo;
    }

    /** Packs the route preferences into one strategy number, a bit for each. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0)
                | (prioritiseHighway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        routeFrom = from;
        routeTo = to;
        if (!holdsPoint(from) || !holdsPoint(to)) {
            AMapCalcRouteResult result = new AMapCalcRouteResult(2, "start or end point missing",
                    "from " + from + " to " + to);
            for (AMapNaviListener listener : getListeners()) {
                listener.onCalculateRouteFailure(result);
            }
            return false;
        }
        int[] routeIds = {++routeCount};
        for (AMapNaviListener listener : getListeners()) {
            listener.onCalculateRouteSuccess(routeIds);
        }
        return true;
    }

    /** Starts from the engine's own position, which needs a GPS fix that this stand-in never has. */
    public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return false;
    }

    private static boolean holdsPoint(List<NaviLatLng> points) {
        if (points == null) {
            return false;
        }
        for (NaviLatLng point : points) {
            if (point != null) {
                return true;
            }
        }
        return false;
    }

    public List<NaviLatLng> getRouteFrom() {
        return routeFrom;
    }

    public List<NaviLatLng> getRouteTo() {
        return routeTo;
    }

    public boolean isGpsReady() {
        // Always false here; the real engine reports whether it has a GPS fix.
        return false;
    }

    public boolean startNavi(int type) {
        naviType = type;
        for (AMapNaviListener listener : getListeners()) {
            listener.onStartNavi(type);
        }
        return true;
    }

    public int getNaviType() {
        return naviType;
    }

    public void stopNavi() {
        naviType = -1;
    }

    public void stopSpeak() {
    }

    public boolean playTTS(String text, boolean forcePlay) {
        // Only records the text for getPlayedTexts; the real method speaks it.
        playedTexts.add(text);
        return true;
    }

    public List<String> getPlayedTexts() {
        return playedTexts;
    }

    public void destroy() {
        listeners.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
