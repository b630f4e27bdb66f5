/*
 * Builds callback JSON through a chained wrapper around JSONStringer and delivers each result
 * string to the Unity object "SDKObject" through its OnSDKCallback method. Strings first go into a
 * static queue, which is flushed in order only while sdk_object_ok is true. Callers chain
 * stObject, key and value pairs, and edObject before calling CallBackToUnity.
 */
package com.hk.mibenia;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonJava {
    private JSONStringer jobj;

    /**
     * Opens the top-level object, and returns null if JSONStringer refuses to.
     */
    public static JsonJava stObject() {
        JsonJava json = new JsonJava();
        try {
            json.jobj.object();
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    public JsonJava edObject() {
        try {
            jobj.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return this;
    }

    /**
     * Errors from key and value are only printed and the chain continues, so a rejected key or
     * value is simply missing from the output.
     */
    public JsonJava setKey(String key) {
        try {
            jobj.key(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JsonJava setValue(Object value) {
        try {
            jobj.value(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toString() {
        return jobj.toString();
    }

    public void CallBackToUnity() {
        // An empty string here means nothing was written, and then nothing is queued.
        String jsonStr = jobj.toString();
        if (jsonStr.length() == 0) {
            Log.d("JsonJava", "toString error!!!!!");
            return;
        }

        send_list.add(jsonStr);
        handleSendList();
    }

    public static void CallBackToUnityInit(String initStr) {
        if (initStr.length() == 0) {
            Log.d("JsonJava", "CallBackToUnityInit error!!!!!");
            return;
        }

        send_list.add(initStr);
        handleSendList();
    }

    /**
     * Setting true flushes everything already queued; setting false only holds later messages
     * back.
     */
    public static void setSdkObjectOk(boolean sdkObjectOk) {
        sdk_object_ok = sdkObjectOk;
        handleSendList();
    }

    public static JSONObject parseJsonStr(String jsonStr) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("JsonJava", "jsonStr2Map error!!!!! input string = " + jsonStr);
        }
        return jo;
    }

    private static void handleSendList() {
        // While delivery is held, messages pile up in arrival order; for example, an init "ok"
        // followed by a login result are both sent in that order once delivery is enabled.
        if (!sdk_object_ok) {
            return;
        }
        for (String jsonStr : send_list
        ) {
            // payload may carry an access token, so only its size is logged
            Log.d("sdk", "CallBackToUnity " + jsonStr.length());
            UnityPlayer.UnitySendMessage("SDKObject", "OnSDKCallback", jsonStr);
        }
        // Clearing after the loop ensures that each queued string is sent once.
        send_list.clear();
    }

    public JsonJava() {
        jobj = new JSONStringer();
    }

    private static ArrayList<String> send_list = new ArrayList<String>();
    private static boolean sdk_object_ok = false;
}
