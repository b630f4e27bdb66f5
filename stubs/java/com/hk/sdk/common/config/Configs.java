// Stand-in for the HK union SDK's settings store (the SDK can't be had): the keys of every JSON
// object added, a later one replacing an earlier one's value.
package com.hk.sdk.common.config;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class Configs {
    private static final Configs INSTANCE = new Configs();
    private final JSONObject config = new JSONObject();

    public static Configs get() {
        return INSTANCE;
    }

    public synchronized void addConfigWithJson(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                config.put(key, json.get(key));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    public synchronized String getString(String key, String defaultValue) {
        return config.optString(key, defaultValue);
    }

    public synchronized boolean getBoolean(String key) {
        return config.optBoolean(key);
    }
}
