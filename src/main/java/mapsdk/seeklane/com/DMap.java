package mapsdk.seeklane.com;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mapsdk.seeklane.com.permissions.DebugLog;

/**
 * The indoor map: a WebView showing the map page that the map server serves. Commands run the
 * page's functions of the same name; the page reports back through the JavaScript interface
 * "DMap", on the main thread.
 */
public class DMap extends WebView {
    public static final String JS_INTERFACE = "DMap";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, CommandResult> events = new HashMap<>();
    private DMapCallback mapReadyListener;

    public DMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new Bridge(), JS_INTERFACE);
    }

    /** Loads the map page at url, telling it which map source to render. */
    public void setMapSource(String url, String source) {
        DebugLog.log("setMapSource: " + url + " source: " + source);
        loadUrl(Uri.parse(url).buildUpon().appendQueryParameter("source", source).build().toString());
    }

    public void setMapReadyListener(DMapCallback mapReadyListener) {
        this.mapReadyListener = mapReadyListener;
    }

    public void registerLocationStatusEvent(CommandResult result) {
        events.put("locationStatus", result);
    }

    public void registerNavigationDistanceEvent(CommandResult result) {
        events.put("navigationDistance", result);
    }

    public void setLocationMode(int mode) {
        run("setLocationMode(" + mode + ")", null);
    }

    /** Forward navigation to the parking space place on floor. */
    public void bookParking(String floor, String place, CommandResult result) {
        run("bookParking(" + JSONObject.quote(floor) + "," + JSONObject.quote(place) + ")", result);
    }

    /** Reverse navigation: back to the car parked at place on floor. */
    public void findParking(String floor, String place, CommandResult result) {
        run("findParking(" + JSONObject.quote(floor) + "," + JSONObject.quote(place) + ")", result);
    }

    private void run(String script, CommandResult result) {
        DebugLog.log("run: " + script);
        evaluateJavascript(script, result == null ? null : result::onCommandResult);
    }

    /**
     * What the map page calls.
     */
    public class Bridge {
        @JavascriptInterface
        public void onMapReady() {
            DebugLog.log("map ready");
            mainHandler.post(() -> {
                if (mapReadyListener != null) {
                    mapReadyListener.onMapReady();
                }
            });
        }

        /** A named event (locationStatus, navigationDistance) with its JSON text. */
        @JavascriptInterface
        public void onEvent(String name, String json) {
            DebugLog.log("event " + name + ": " + json);
            mainHandler.post(() -> {
                CommandResult result = events.get(name);
                if (result != null) {
                    result.onCommandResult(json);
                }
            });
        }
    }
}
