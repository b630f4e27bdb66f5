// Part of the HK union SDK stand-in (the SDK can't be had): the fields of an order or a report,
// kept as JSON.
package com.hk.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

abstract class JsonEntity {
    final JSONObject data = new JSONObject();

    @Override
    public String toString() {
        return data.toString();
    }

    void put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
