package com.elnotra.sdk.utils;

import org.json.JSONObject;

public class JSONUtils {

    /**
     * The value under key as a String, "" when the key or the object is missing. Never throws.
     */
    public static String getJsonDataSafed(JSONObject json, String key) {
        return json == null ? "" : json.optString(key, "");
    }
}
