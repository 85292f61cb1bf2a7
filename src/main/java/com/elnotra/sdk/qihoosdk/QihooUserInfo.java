/*
 * Reads the channel user out of a login result's extension and reports whether one was found.
 */
package com.elnotra.sdk.qihoosdk;

import android.text.TextUtils;

import com.elnotra.sdk.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The 360 user of the last login, from the U9 login result's extension: {"id":..,"name":..}.
 */
public class QihooUserInfo {

    private String id;
    private String name;

    /**
     * Does not throw on malformed JSON: it logs the text and returns an object whose id stays
     * null, so isValid is false. A missing "id" key gives "" through optString, which also makes
     * isValid false.
     */
    public static QihooUserInfo parseJson(String json) {
        QihooUserInfo info = new QihooUserInfo();
        try {
            JSONObject user = new JSONObject(json);
            info.id = user.optString("id");
            info.name = user.optString("name");
        } catch (JSONException e) {
            Log.e("abch", "qihoo user info does not parse: " + json);
        }
        return info;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(id);
    }
}
