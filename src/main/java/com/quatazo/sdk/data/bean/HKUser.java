/*
 * Holds one signed-in account: server login data, anti-addiction and real-name check state, and
 * floating-button settings. handJavaObject fills it from a server JSON object and returns the same
 * instance, and the boolean helpers derive login, verification and display decisions from those
 * fields. LoginUserDao stores a subset (user id, username, phone, password, token, time) and
 * rebuilds instances from its table, so fields outside that subset come back at their defaults.
 */
package com.quatazo.sdk.data.bean;

import android.text.TextUtils;

import com.hk.sdk.common.utils.CommUtils;

import org.json.JSONObject;

/**
 * <p>描述：用户的实体类</p>
 */
public class HKUser {
    /**
     * 渠道唯一标识，与渠道方约定
     */
    private String open_id = "";
    /**
     * 用户账号
     */
    private String username;
    /**
     * 用户密码
     */
    private String password = "";
    /**
     * 用户手机号
     */
    private String phone = "";
    /**
     * 用户id
     */
    private long user_id;
    /**
     * 用户token
     */
    private String token = "";
    /**
     * 用户token
     */
    private String access_token;
    /**
     * 注册时间
     */
    private String reg_at = "";
    /**
     * 登录时间
     */
    private long time = System.currentTimeMillis();

    /**
     * 来源
     */
    private String source = "hk";

    private String eventType; //登陆成功后event_type的值

    private String playType; //反沉迷游戏状态

    private long timestamp; //反沉迷时间戳

    /**
     * Only the value 1 turns on needRealName and isAntiAddictionState; any other value disables
     * both.
     */
    private int adb; //是否需要实人校验(1需要0不需要)
    private String id_name; //姓名
    private String id_number; //身份证号

    private String avatar; //用户头像
    private int age = 0; //用户年龄
    private int status; //是否禁止登录（0否1是）

    private int fab; //悬浮按钮是否显示

    private String fab_icon; //悬浮按钮图标

    private String uc; //sdk跳转地址，点击悬浮按钮后使用，不为空时该跳转地址有效

    public HKUser() {
    }

    public HKUser(String userName, String password) {
        this.username = userName;
        this.password = password;
    }

    /**
     * Missing keys are not skipped for most fields: optString yields an empty string and
     * optLong/optInt yield 0, so for example a reply without token leaves token as "". A null
     * object leaves every field unchanged.
     */
    public HKUser handJavaObject(JSONObject json) {
        if(json == null) return this;
        this.setUserId(json.optLong("user_id"));
        this.setToken(json.optString("token"));
        this.setAccessToken(json.optString("access_token"));
        setUserName(json.optString("username"));
        this.setPhone(json.optString("phone"));
        this.id_number = json.optString("id_number");
        this.id_name = json.optString("id_name");

        this.setIdStatus(json.optInt("adb"));
        this.setAvatar(json.optString("avatar"));
        setStatus(json.optInt("status"));

        setFabStatus(json.optInt("fab"));
        setFabIconUrl(json.optString("fab_icon"));
        setUc(json.optString("uc"));

        // password, play_type and timestamp are only overwritten when the key is present, so an
        // earlier value survives a reply that omits them.
        if (json.has("password")) {
            this.setPassword(json.optString("password"));
        }
        this.eventType = json.optString("event_type");
        if (json.has("play_type")) {
            this.playType = json.optString("play_type");
        }
        if (json.has("timestamp")) {
            this.timestamp = json.optLong("timestamp");
        }
        this.reg_at = json.optString("reg_at");
        this.open_id = json.optString("open_id");//社交账号唯一标识
        this.age = json.optInt("age",0);//返回用户年龄
        return this;
    }

    public String getUserName() {
        return username;
    }

    public void setUserName(String userName) {
        this.username = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Defaults to construction time; LoginUserDao stores it as last_time, which getAllUser sorts
     * by, newest first.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getUserId() {
        return user_id;
    }

    public void setUserId(long userId) {
        this.user_id = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccessToken() {
        return access_token;
    }

    public void setAccessToken(String access_token) {
        this.access_token = access_token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRegTime() {
        return reg_at;
    }

    public int getIdStatus() {
        return adb;
    }

    public void setIdStatus(int idStatus) {
        this.adb = idStatus;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFabIconUrl() {
        return fab_icon;
    }

    public void setFabIconUrl(String fab_icon) {
        this.fab_icon = fab_icon;
    }

    public String getUc() {
        return uc;
    }

    public void setUc(String uc) {
        this.uc = uc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFabStatus() {
        return fab;
    }

    public void setFabStatus(int fabStatus) {
        this.fab = fabStatus;
    }

    /**
     * Both conditions are required: fab 1 with an empty or null uc gives false, and uc set with
     * fab 0 also gives false.
     */
    public boolean isShowFab() {
        return fab == 1 && !TextUtils.isEmpty(uc);
    }

    public boolean isForbidLogin() {
        return status == 1;
    }

    public String getIdName() {
        return id_name;
    }

    public void setIdName(String id_name) {
        this.id_name = id_name;
    }

    public String getIdNumber() {
        return id_number;
    }

    public void setIdNumber(String id_number) {
        this.id_number = id_number;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public String getPlayType() {
        return playType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 是否需要实人校验
     */
    public boolean needRealName() {
        if (adb != 1) {
            return false;
        }
        // With adb 1, a missing name or number still needs verification: id_name "A" with
        // id_number "" gives true.
        return TextUtils.isEmpty(id_name) || TextUtils.isEmpty(id_number);
    }

    /**
     * 返回是否处于反沉迷状态
     */
    public boolean isAntiAddictionState() {
        if (adb != 1) {
            return false;
        }
        // Only these two play types count; a null playType gives false because the literal is the
        // receiver of equals.
        return "minor_unplayable".equals(playType) || "minor_playable".equals(playType);
    }

    /**
     * 反沉迷是否可以游戏
     */
    public boolean canPlay() {
        // Does not check adb, unlike isAntiAddictionState, so it returns true for "minor_playable"
        // even when adb is 0.
        return "minor_playable".equals(playType);
    }

    /**
     * 获取登录显示的账号名称
     */
    public String getAccName() {
        // The phone takes priority over username; only a null or empty phone falls back to
        // username, otherwise the phone goes through CommUtils.phoneHidden.
        if (TextUtils.isEmpty(phone)) {
            return username;
        }
        return CommUtils.phoneHidden(phone);
    }

    /**
     * 反相判断老用户
     */
    public boolean isOld() {
        // A null or empty event type, as left by the default constructor or by the DAO, counts as
        // an old user; a non-empty value counts only when it equals "LOGIN".
        if (TextUtils.isEmpty(eventType)) {
            return true;
        }
        return "LOGIN".equals(eventType);
    }

    public boolean isHKUser() {
        // source starts as "hk" and changes only through setSource.
        return "hk".equals(source);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getOpenId() {
        return open_id;
    }
    public int getAge() {
        return age;
    }
}
