// Stand-in for the HK union SDK's order (the SDK can't be had): the fields as JSON.
package com.hk.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo {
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

    public void setMoney(long money) {
        put("money", money);
    }

    public void setGameOrderId(String gameOrderId) {
        put("game_order_id", gameOrderId);
    }

    public void setProductId(String productId) {
        put("product_id", productId);
    }

    public void setProductName(String productName) {
        put("product_name", productName);
    }

    public void setProductDesc(String productDesc) {
        put("product_desc", productDesc);
    }

    public void setRatio(int ratio) {
        put("ratio", ratio);
    }

    public void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
        put("role", gameRoleInfo.toJson());
    }

    public void setGameExtension(String gameExtension) {
        put("extension", gameExtension);
    }

    public void setCurrency(String currency) {
        put("currency", currency);
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        put("pay_notify_url", payNotifyUrl);
    }
}
