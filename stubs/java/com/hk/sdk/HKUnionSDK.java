// Stand-in for the HK union SDK (sign-in, billing, reports), which can't be had and is not
// rebuilt. Sign-in answers for the visitor account through the SDK core (com.quatazo.sdk);
// billing always answers unpaid; reports and exit are logged under the tag HKSDK.
package com.hk.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;

import com.hk.sdk.api.HKApi;
import com.hk.sdk.common.lifecycle.AppLifecycleOwner;
import com.hk.sdk.common.utils.HKLogger;
import com.hk.sdk.entity.ChatData;
import com.hk.sdk.entity.GameRoleInfo;
import com.hk.sdk.entity.OrderInfo;
import com.hk.sdk.entity.UserInfo;
import com.hk.sdk.listeners.InitListener;
import com.hk.sdk.listeners.LoginListener;
import com.hk.sdk.listeners.LogoutListener;
import com.hk.sdk.listeners.PaymentListener;
import com.quatazo.sdk.core.dao.HKDaoManager;
import com.quatazo.sdk.core.manager.SocketManager;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.data.bean.HKUser;

import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public class HKUnionSDK {
    private static final HKUnionSDK INSTANCE = new HKUnionSDK();
    private LogoutListener logoutListener;

    public static HKUnionSDK getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
        HKApi.getInstance().setContext(activity.getApplicationContext());
    }

    public void onStart(Activity activity) {
        AppLifecycleOwner.get().activityStarted();
    }

    public void onStop(Activity activity) {
        AppLifecycleOwner.get().activityStopped();
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void init(Activity activity, InitListener listener) {
        try {
            HKDaoManager.getInstance().init(activity);
            UserManager.getInstance().init();
        } catch (Exception e) {
            listener.onFailed(-1, String.valueOf(e));
            return;
        }
        listener.onSuccess();
    }

    /**
     * Signs in the visitor account, as the sign-in server would answer it: the user id that the
     * login history holds for the name (else a new one), new tokens, REGISTER on the first sign-in.
     */
    public void login(Activity activity, LoginListener listener) {
        HKUser user;
        try {
            UserManager userManager = UserManager.getInstance();
            HKUser visitor = userManager.getVisitorUser();
            if (visitor == null) {
                userManager.saveVisitorUser("visitor" + ThreadLocalRandom.current().nextInt(10000000, 100000000),
                        UUID.randomUUID().toString());
                visitor = userManager.getVisitorUser();
            }
            HKUser known = HKDaoManager.getInstance().getLoginUserDao().findUser(visitor.getUserName());
            long userId = known != null ? known.getUserId() : ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE);
            JSONObject record = new JSONObject();
            record.put("user_id", userId);
            record.put("username", visitor.getUserName());
            record.put("token", UUID.randomUUID().toString());
            record.put("access_token", UUID.randomUUID().toString());
            record.put("event_type", known != null ? "LOGIN" : "REGISTER");
            record.put("open_id", "hk" + userId);
            user = new HKUser(visitor.getUserName(), visitor.getPassword()).handJavaObject(record);
            userManager.saveUser(user);
            SocketManager.getInstance().postLoginEvent();
        } catch (Exception e) {
            HKLogger.e("login failed " + e);
            listener.onFailed(-1, String.valueOf(e));
            return;
        }
        listener.onSuccess(new UserInfo(user.getUserId(), user.getAccessToken(), user.isOld(), user.getOpenId()));
    }

    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    public LogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void logout(Activity activity) {
        com.hk.sdk.user.HKUser.getInstance().logout(activity);
    }

    public void exitGame() {
        HKLogger.w("exitGame");
    }

    /** Billing is not rebuilt: every order is answered unpaid. */
    public void pay(Activity activity, OrderInfo orderInfo, PaymentListener listener) {
        HKLogger.w("pay " + orderInfo);
        listener.onFailed(-1, "billing is not available");
    }

    public void submitExtraData(GameRoleInfo roleInfo) {
        HKLogger.w("submitExtraData " + roleInfo.getKind() + " " + roleInfo);
        if (GameRoleInfo.KIND_ENTER_GAME.equals(roleInfo.getKind())) {
            SocketManager.getInstance().postEnterGameEvent(roleInfo.toJson());
        }
    }

    public void submitChatData(ChatData chatData) {
        HKLogger.w("submitChatData " + chatData);
    }

    public void showPrivacyDialog(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("隐私政策").setPositiveButton("确定", null).show();
    }

    public void showUserAgreementDialog(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("用户协议").setPositiveButton("确定", null).show();
    }
}
