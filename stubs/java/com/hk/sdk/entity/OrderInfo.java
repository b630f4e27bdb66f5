// Stand-in for the HK union SDK's order (the SDK can't be had): the fields as JSON.
package com.hk.sdk.entity;

public class OrderInfo extends JsonEntity {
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
