// Stand-in for the HK union SDK's chat report (the SDK can't be had): the fields as JSON.
package com.hk.sdk.entity;

public class ChatData extends JsonEntity {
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
