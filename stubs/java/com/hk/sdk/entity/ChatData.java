// Stand-in for the HK union SDK's chat report (the SDK can't be had): the fields as JSON.
package com.hk.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatData {
    private final JSONObject data = new JSONObject();

    @Override
    public String toString() {
        return data.toString();
    }

    private void put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setReceiver(GameRoleInfo receiver) {
        put("receiver", receiver.toJson());
    }

    public void setMessage(String message) {
        put("message", message);
    }

    public void setChatChannelId(String chatChannelId) {
        put("channel_id", chatChannelId);
    }

    public void setChatChannelName(String chatChannelName) {
        put("channel_name", chatChannelName);
    }

    public void setSendTime(long sendTime) {
        put("send_time", sendTime);
    }

    public void setSceneId(String sceneId) {
        put("scene_id", sceneId);
    }

    public void setSceneName(String sceneName) {
        put("scene_name", sceneName);
    }
}
