/*
 * Hosts the Unity player and bridges it to the HKUnionSDK: every activity lifecycle callback is
 * forwarded to the SDK, and public methods turn JSON strings into SDK requests for init, login,
 * logout, payment, exit, role reports and chat. Results travel back through JsonJava as JSON
 * tagged with call_tp and the caller's calling_id, and they are queued until SetSDKObjectOk(true)
 * releases them. The static currentActivity lets only one instance get past onCreate.
 * MakeGameRoleInfo is the shared step that fills a GameRoleInfo from a role JSON object for pay,
 * onLogReport and submitChatData.
 */
package com.hk.mibenia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.hk.sdk.HKUnionSDK;
import com.hk.sdk.common.config.Configs;
import com.hk.sdk.entity.ChatData;
import com.hk.sdk.entity.GameRoleInfo;
import com.hk.sdk.entity.OrderInfo;
import com.hk.sdk.entity.UserInfo;
import com.hk.sdk.listeners.InitListener;
import com.hk.sdk.listeners.LoginListener;
import com.hk.sdk.listeners.LogoutListener;
import com.hk.sdk.listeners.PaymentListener;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONObject;

public class GameActivity extends UnityPlayerActivity {
    private final static String TAG = "sdk";
    /**
     * Holds the instance that passed the duplicate check in onCreate. onDestroy clears it only
     * when it still points to the destroyed instance, so a duplicate that finished early cannot
     * empty the live instance's slot.
     */
    private static GameActivity currentActivity;
    /**
     * These values go in the call_tp key of each callback JSON so the receiver can tell which kind
     * of request a result answers.
     */
    public static int TP_LOGIN = 1;
    public static int TP_LOGOUT = 2;
    public static int TP_EXIT = 3;
    public static int TP_PAY = 4;
    public static int TP_WEB = 5;

    /**
     * These flags guard against repeats. initing blocks a second init, logouting blocks a
     * second logout, and islogin tracks the last login or logout outcome.
     */
    private boolean initing = false;
    private boolean islogin = false;
    private boolean logouting = false;

    /**
     * Reflects the last login callback or SDK-detected logout; logout() itself never changes this
     * flag.
     */
    public boolean isLogin() {
        return islogin;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Started here and stopped in onDestroy.
        LogcatHelper.getInstance(this).start();
        HKUnionSDK.getInstance().onCreate(this);

        // 检测是否有网络连接
        if(!isOnline()){
            showNetErrorDialog();
        }

        // prevent re-construct new activity from user
        if (currentActivity != null) {
            // Only the running instance is kept; onDestroy clears it, so the game can be reopened.
            finish();
            return;
        }

        // Runs only for the kept instance and hands the asset manager to the native library loaded
        // in the static block.
        setNativeAssetManager(getAssets());

        currentActivity = this;
        // With this false, every callback, including the init result below, waits in JsonJava's
        // queue until SetSDKObjectOk(true) is called.
        JsonJava.setSdkObjectOk(false);

        if (!initing) {
            initing = true;
            // The init result goes out as the bare string "ok" or "false", not as a JSON object
            // with call_tp, and the error code and message are only dropped.
            HKUnionSDK.getInstance().init(this, new InitListener() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "sdk 初始化成功");

                    initing = false;
                    JsonJava.CallBackToUnityInit("ok");
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    Log.d(TAG, "sdk 初始化失败");

                    initing = false;
                    JsonJava.CallBackToUnityInit("false");
                }
            });
        } else {
            Log.e(TAG, "sdk init 已在执行");
        }

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the Unity player and reports focus as gained, so the SDK sees the same focus
        // change through onWindowFocusChanged.
        if (mUnityPlayer != null)
            mUnityPlayer.resume();
        this.onWindowFocusChanged(true);

        // call SDK
        HKUnionSDK.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HKUnionSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HKUnionSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HKUnionSDK.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HKUnionSDK.getInstance().onRestart(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HKUnionSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HKUnionSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HKUnionSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        HKUnionSDK.getInstance().onNewIntent(newIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HKUnionSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Logging stops first and the slot is cleared before super.onDestroy; the SDK is told
        // last.
        LogcatHelper.getInstance(this).stop();
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
        HKUnionSDK.getInstance().onDestroy(this);
    }

    /**
     * Kills the process right after requesting finish, so later lifecycle callbacks such as
     * onDestroy may not get to run.
     */
    public void MyStopApp() {
        this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The calling_id extra is passed on to WebActivity; no callback is sent from this method.
     */
    public void OpenWebPage(String url, final String callingId) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("calling_id", callingId);
        startActivity(intent);
    }

    public void SetSDKObjectOk(boolean sdkObjectOk) {
        JsonJava.setSdkObjectOk(sdkObjectOk);
    }

    /**
     * Success is reported before exitGame is called, so the result does not depend on what the SDK
     * does next, and it may sit in the queue if delivery is still held.
     */
    public void exit(final String callingId) {
        Log.d(TAG, "sdk 退出游戏");
        JsonJava.stObject()
                .setKey("call_tp").setValue(TP_EXIT)
                .setKey("suc").setValue(true)
                .setKey("calling_id").setValue(callingId)
                .edObject().CallBackToUnity();
        HKUnionSDK.getInstance().exitGame();
    }

    /**
     * Each call also sets the logout listener, and that listener is the only place logouting is
     * reset.
     */
    public void login(final String calling_id) {
        HKUnionSDK.getInstance().login(this, new LoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.d(TAG, "sdk登录成功");

                islogin = true;

                // open_id is filled from getSdkUserID while user_id comes from getUserId;
                // calling_id echoes the caller's value so the result can be matched to its
                // request.
                JsonJava.stObject()
                        .setKey("call_tp").setValue(TP_LOGIN)
                        .setKey("suc").setValue(true)
                        .setKey("user_id").setValue(userInfo.getUserId())
                        .setKey("access_token").setValue(userInfo.getAccessToken())
                        .setKey("is_old").setValue(userInfo.isOld())
                        .setKey("open_id").setValue(userInfo.getSdkUserID())
                        .setKey("calling_id").setValue(calling_id)
                        .edObject().CallBackToUnity();
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "sdk登录取消");
                islogin = false;

                // Cancel and failure differ only in reason, "cancel" or "sdk_failed"; the SDK's
                // error code and message are not forwarded.
                JsonJava.stObject()
                        .setKey("call_tp").setValue(TP_LOGIN)
                        .setKey("suc").setValue(false)
                        .setKey("calling_id").setValue(calling_id)
                        .setKey("reason").setValue("cancel")
                        .edObject().CallBackToUnity();
            }

            @Override
            public void onFailed(int errorCode, String message) {
                Log.d(TAG, "sdk登录失败");
                islogin = false;
                JsonJava.stObject()
                        .setKey("call_tp").setValue(TP_LOGIN)
                        .setKey("suc").setValue(false)
                        .setKey("calling_id").setValue(calling_id)
                        .setKey("reason").setValue("sdk_failed")
                        .edObject().CallBackToUnity();
            }
        });

        HKUnionSDK.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            // SDK 侦测到官方账号系统登出
            public void onLogout() {
                Log.d(TAG, "sdk 帐号内部登出");
                logouting = false; // 登出操作可以操作
                islogin = false;

                // Internal logouts carry internal=true and no calling_id, since no request started
                // them.
                JsonJava.stObject()
                        .setKey("call_tp").setValue(TP_LOGOUT)
                        .setKey("internal").setValue(true) // 帐号内部登出
                        .setKey("suc").setValue(true)
                        .edObject().CallBackToUnity();
            }
        });
    }

    /**
     * logouting stays true until the SDK fires the listener set in login, so until then repeat
     * calls are only logged.
     */
    public void logout() {
        if (!logouting) {
            logouting = true;
            HKUnionSDK.getInstance().logout(this);
        } else {
            Log.e(TAG, "操作UnionSDK.getInstance().logout 已在执行");
        }
    }

    /**
     * Input that does not parse, or that has no "character" object, makes this return without
     * calling the SDK and without sending any callback.
     */
    public void pay(final String callingId, String jsonstr) {
        JSONObject jo = JsonJava.parseJsonStr(jsonstr);
        if (jo == null) {
            Log.d(TAG, "支付信息格式错误!!!" + jsonstr);
            return;
        }
        OrderInfo orderInfo = new OrderInfo();
        // A missing price becomes 1, and a missing ratio below also becomes 1; for
        // {"price":600,"ratio":10} the order gets money 600 and ratio 10.
        orderInfo.setMoney(jo.optLong("price", 1));//金额
        orderInfo.setGameOrderId(jo.optString("cp_order_id"));//cp的订单号
        orderInfo.setProductId(jo.optString("product_id"));//商品ID
        orderInfo.setProductName(jo.optString("product_name"));//商品名称
        orderInfo.setProductDesc(jo.optString("product_desc"));//商品描述

        orderInfo.setRatio(jo.optInt("ratio", 1));//兑换比例
        GameRoleInfo roleInfo = GameRoleInfo.Builder.build();
        try {
            JSONObject character = jo.getJSONObject("character");
            // This catch also covers a NumberFormatException from a non-numeric character_level
            // inside MakeGameRoleInfo, which ends in the same early return.
            MakeGameRoleInfo(character, roleInfo);
        } catch (Exception e) {
            Log.d(TAG, "支付信息格式错误!!!" + jsonstr);
            return;
        }
        orderInfo.setGameRoleInfo(roleInfo);
        orderInfo.setGameExtension(jo.optString("extension"));// cp自定义回调信息
        orderInfo.setCurrency(jo.optString("currency"));       // 货币缩写
        orderInfo.setPayNotifyUrl(jo.optString("cb_url"));  // CP提供的支付回调的地址
        
        HKUnionSDK.getInstance().pay(this, orderInfo, new PaymentListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "sdk pay 支付成功");
                JsonJava.stObject()
                        .setKey("call_tp").setValue(TP_PAY)
                        .setKey("suc").setValue(true)
                        .setKey("calling_id").setValue(callingId)
                        .edObject().CallBackToUnity();
            }

            @Override
            public void onFailed(int errorCode, String message) {
                Log.d(TAG, "sdk pay 支付失败");
                JsonJava.stObject()
                        .setKey("call_tp").setValue(TP_PAY)
                        .setKey("suc").setValue(false)
                        .setKey("calling_id").setValue(callingId)
                        .setKey("reason").setValue("sdk_failed")
                        .edObject().CallBackToUnity();
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "sdk pay 支付取消");
                JsonJava.stObject()
                        .setKey("call_tp").setValue(TP_PAY)
                        .setKey("suc").setValue(false)
                        .setKey("calling_id").setValue(callingId)
                        .setKey("reason").setValue("cancel")
                        .edObject().CallBackToUnity();
            }
        });
    }

    public void onLogReport(String jsonstr) {
        JSONObject jo = JsonJava.parseJsonStr(jsonstr);
        if (jo == null) {
            Log.d(TAG, "上报角色信息格式错误!!!");
            return;
        }
        // Events map 1 create, 2 enter game, 3 level up, 4 exit, 5 update; a missing or unknown
        // event such as 7 falls back to the create builder.
        int event = jo.optInt("event", 1);
        GameRoleInfo roleInfo = null;
        switch (event) {
            case 1:
                roleInfo = GameRoleInfo.Builder.createRoleBuild();
                break;
            case 2:
                roleInfo = GameRoleInfo.Builder.enterGameBuild();
                break;
            case 3:
                roleInfo = GameRoleInfo.Builder.roleLevelUpBuild();
                break;
            case 4:
                roleInfo = GameRoleInfo.Builder.roleExitUpBuild();
                break;
            case 5:
                roleInfo = GameRoleInfo.Builder.updateRoleBuild();
                break;
            default:
                roleInfo = GameRoleInfo.Builder.createRoleBuild();
                break;
        }
        MakeGameRoleInfo(jo, roleInfo);
        HKUnionSDK.getInstance().submitExtraData(roleInfo);
    }

    public void submitChatData(String jsonstr) {
        JSONObject jo = JsonJava.parseJsonStr(jsonstr);
        if (jo == null) {
            Log.d(TAG, "聊天格式错误!!!" + jsonstr);
            return;
        }

        ChatData data = new ChatData();
        // optJSONObject yields null when receiver is absent or not an object, and an empty object
        // is skipped too, so such messages carry no receiver.
        JSONObject receiverjo = jo.optJSONObject("receiver");
        if (receiverjo != null && receiverjo.length() > 0) {
            GameRoleInfo roleInfo = GameRoleInfo.Builder.build();
            MakeGameRoleInfo(receiverjo, roleInfo);
            data.setReceiver(roleInfo);
        }

        data.setMessage(jo.optString("msg"));
        data.setChatChannelId(jo.optString("channel_id"));
        data.setChatChannelName(jo.optString("channel_name"));

        // Send time is the device clock in epoch milliseconds at submit time and is not read from
        // the input.
        data.setSendTime(System.currentTimeMillis());
        data.setSceneId(jo.optString("scene_id"));
        data.setSceneName(jo.optString("scene_name"));

        HKUnionSDK.getInstance().submitChatData(data);
    }

    /**
     * character_level is read as a string and then parsed, so both 12 and "12" give 12 and a
     * missing level gives "1", which becomes 1, while "abc" throws NumberFormatException. Power
     * and the gold, gem and point balances default to 1; gender, both times and vip_level default
     * to 0; missing strings become empty.
     */
    private void MakeGameRoleInfo(JSONObject jo, GameRoleInfo roleInfo) {
        roleInfo.setRoleId(jo.optString("character_id"));
        roleInfo.setRoleName(jo.optString("character_name"));
        roleInfo.setRoleLevel(Integer.parseInt(jo.optString("character_level", "1")));
        roleInfo.setServerId(jo.optString("server_id"));
        roleInfo.setServerName(jo.optString("server_name"));
        roleInfo.setRoleAvatar(jo.optString("character_avatar"));

        roleInfo.setRoleGender(jo.optInt("gender", 0));
        roleInfo.setRolePower(jo.optLong("power", 1));
        roleInfo.setRoleCreateTime(jo.optLong("role_create_time", 0));
        roleInfo.setRoleLevelUpTime(jo.optLong("role_level_up_time", 0));
        roleInfo.setVip(jo.optInt("vip_level"));
        roleInfo.setGuildId(jo.optString("guild_id"));
        roleInfo.setGuildName(jo.optString("guild_name"));
        roleInfo.setGuildPosition(jo.optString("guild_position"));

        roleInfo.setGoldBalance(jo.optLong("gold_balance", 1));
        roleInfo.setGemBalance(jo.optLong("gem_balance", 1));
        roleInfo.setPointBalance(jo.optInt("point_balance", 1));
    }

    /**
     * 检查手机上的网络是否可用
     */
    public boolean isOnline() {
        // A network that is still connecting counts as online; with no active network the result
        // is false.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * 显示网络错误，不能连接网络的对话框
     */
    public void showNetErrorDialog() {
        // Skipped while the activity is finishing, since a dialog cannot be shown on it then.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("不能连接网络，请检查并重开游戏");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

            });
            builder.create().show();
        }
    }

    // 显示隐私协议
    public void showPrivacyDialog() {
        // Posted with runOnUiThread so that the SDK dialog is built on the UI thread whatever
        // thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HKUnionSDK.getInstance().showPrivacyDialog(GameActivity.this);
            }
        });
    }

    public void showUserAgreementDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HKUnionSDK.getInstance().showUserAgreementDialog(GameActivity.this);
            }
        });
    }

    /**
     * Reads MyBootConfig.json from the app's external files directory, joining its lines with
     * newlines. A missing, unreadable or empty file, invalid JSON, or a missing or empty "sdk"
     * object all leave the configuration untouched.
     */
    public void readLocalConfig() {
        final String filename = this.getExternalFilesDir(null) + File.separator + "MyBootConfig.json";

        File file = new File(filename);
        String content = "";
        if (file.exists()) {
            StringBuilder returnString = new StringBuilder();
            BufferedReader br;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    returnString.append(line).append('\n');
                }
                br.close();
                content = returnString.toString();
            } catch (IOException e) {
                content = "";
            }
        }
        if (!content.isEmpty()) {
            JSONObject jo = JsonJava.parseJsonStr(content);
            if (jo != null && jo.length() > 0) {

                JSONObject sdkjo = null;
                try {
                    sdkjo = jo.getJSONObject("sdk");
                } catch (Exception e) {
                }

                if (sdkjo != null && sdkjo.length() > 0) {
                    // Only the "sdk" sub-object is passed on; for {"sdk":{"k":"v"}} Configs
                    // receives {"k":"v"}.
                    Configs.get().addConfigWithJson(sdkjo);
                }
            }
        }
    }

    static {
        // Loaded when the class initializes, before any instance calls the native
        // setNativeAssetManager.
        System.loadLibrary("slua");
    }

    public native void setNativeAssetManager(AssetManager am);
}
