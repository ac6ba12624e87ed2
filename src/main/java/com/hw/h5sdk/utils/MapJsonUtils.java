/*
 * Wraps a map's entries in an org.json JSONObject.
 */
package com.hw.h5sdk.utils;

import org.json.JSONObject;

import java.util.Map;

public class MapJsonUtils {
    public static JSONObject toJsonObject(Map<String, Object> map) {
        return new JSONObject(map);
    }
}
