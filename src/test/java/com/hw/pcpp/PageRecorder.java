package com.hw.pcpp;

import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONTokener;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Robolectric's WebView that also keeps every url loaded in place, javascript: ones included. */
@Implements(WebView.class)
public class PageRecorder extends ShadowWebView {
    public static final List<String> LOADED = new ArrayList<>();

    @Implementation
    protected void loadUrl(String url) {
        LOADED.add(url);
        super.loadUrl(url);
    }

    /** The one string that a loaded javascript: call such as f("...") hands the page. */
    public static String argument(String call) throws JSONException {
        return (String) new JSONTokener(call.substring(call.indexOf('(') + 1, call.lastIndexOf(')'))).nextValue();
    }

    /** The loaded urls that start with prefix, after running what the main looper holds. */
    public static List<String> loaded(String prefix) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> urls = new ArrayList<>();
        for (String url : LOADED) {
            if (url.startsWith(prefix)) {
                urls.add(url);
            }
        }
        return urls;
    }
}
