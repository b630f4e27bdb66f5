/*
 * Drives GameActivity through the calls Unity makes, such as login, logout, exit, pay, role and
 * chat reports, web pages, local config and dialogs, and checks three outputs: the answers sent to
 * Unity, the SDK's log lines, and what the mock presence server receives. Each test starts from
 * the state GameTestBase resets, and most begin with launch(), which points the socket at the mock
 * server and marks Unity's SDK object ready. Answers are read back through unityMessages, so tests
 * either take the newest one or record the count before a call and check it afterwards to prove
 * nothing was answered.
 */
package com.hk.mibenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.hk.sdk.HKUnionSDK;
import com.hk.sdk.base.HKConfig;
import com.hk.sdk.common.utils.HKLogger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** GameActivity as Unity calls it. */
public class GameActivityTest extends GameTestBase {
    /**
     * Shared character JSON for pay, role reports and chat; its level is the string "12", which
     * the pay test expects to reach the SDK log as the number 12.
     */
    private static final String ROLE = "{\"character_id\":\"r1\",\"character_name\":\"Hero\",\"character_level\":\"12\","
            + "\"server_id\":\"s1\"}";

    @Test
    public void startShowsOfflineDialogInitsSdkClosesASecondInstanceAndReopens() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the activity is expected to show the offline dialog whose title
        // is checked below.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();

        assertEquals("不能连接网络，请检查并重开游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // "ok" is the acknowledgement that SetSDKObjectOk(true) produces, and it is the only
        // message here even though the network is down.
        assertEquals(Arrays.asList("ok"), unityMessages());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // A second GameActivity built while the first is alive is expected to finish itself during
        // create; once the first is destroyed, a new one stays open.
        assertTrue(Robolectric.buildActivity(GameActivity.class).create().get().isFinishing());

        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void callbacksWaitForSdkObjectThenGoOutInOrder() throws Exception {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        // Before SetSDKObjectOk, the exit answer is held back; after it, "ok" goes out first, then
        // the held answer, then the new one.
        activity.exit("first");
        assertTrue(unityMessages().isEmpty());

        activity.SetSDKObjectOk(true);
        activity.exit("second");
        List<String> messages = unityMessages();
        assertEquals(3, messages.size());
        assertEquals("ok", messages.get(0));
        assertEquals("first", new JSONObject(messages.get(1)).getString("calling_id"));
        assertEquals("second", new JSONObject(messages.get(2)).getString("calling_id"));
    }

    @Test
    public void loginAnswersUnityAndSignsInTheSameVisitorAgain() throws Exception {
        launch().login("c1");
        JSONObject first = lastUnityMessage();
        assertEquals(1, first.getInt("call_tp"));
        assertTrue(first.getBoolean("suc"));
        assertEquals("c1", first.getString("calling_id"));
        assertFalse(first.getBoolean("is_old"));
        assertFalse(first.getString("access_token").isEmpty());
        assertTrue(activity.isLogin());

        // A second login is expected to reuse the stored visitor, so is_old turns true and user_id
        // and open_id match the first answer.
        activity.login("c2");
        JSONObject second = lastUnityMessage();
        assertTrue(second.getBoolean("is_old"));
        assertEquals(first.getLong("user_id"), second.getLong("user_id"));
        assertEquals(first.getString("open_id"), second.getString("open_id"));
    }

    @Test
    public void logoutAnswersOnceWhileOneIsPending() throws Exception {
        launch().login("c1");
        activity.logout();
        JSONObject logout = lastUnityMessage();
        assertEquals(2, logout.getInt("call_tp"));
        assertTrue(logout.getBoolean("internal"));
        assertFalse(activity.isLogin());

        // An SDK that has not answered yet leaves the logout pending.
        int answered = unityMessages().size();
        // With the listener cleared, neither later logout is answered, and the duplicate call
        // shows up once as the log text on the "sdk" tag.
        HKUnionSDK.getInstance().setLogoutListener(null);
        activity.logout();
        activity.logout();
        assertEquals(answered, unityMessages().size());
        assertEquals(1, logsContaining("sdk", "已在执行").size());
    }

    @Test
    public void exitAnswersThenStopEndsTheProcess() throws Exception {
        launch().exit("e1");
        JSONObject exit = lastUnityMessage();
        assertEquals(3, exit.getInt("call_tp"));
        assertTrue(exit.getBoolean("suc"));
        assertEquals(1, logsContaining(HKLogger.TAG, "exitGame").size());

        // MyStopApp is expected to finish the activity and kill the process; ShadowProcess only
        // records the kill, so the test JVM keeps running.
        activity.MyStopApp();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void payAnswersUnpaidAndDropsBadOrders() throws Exception {
        launch().pay("p1", "{\"price\":600,\"product_id\":\"gem\",\"character\":" + ROLE + "}");
        JSONObject pay = lastUnityMessage();
        assertEquals(4, pay.getInt("call_tp"));
        assertFalse(pay.getBoolean("suc"));
        assertEquals("sdk_failed", pay.getString("reason"));
        // Finds the SDK's pay log by the role level turned into a number, then checks the price
        // was passed on as money.
        assertTrue(logsContaining(HKLogger.TAG, "\"role_level\":12").get(0).contains("\"money\":600"));

        int answered = unityMessages().size();
        // Three orders the activity is expected to drop without answering: text that is not JSON,
        // an order without a character, and a level that is not a number.
        activity.pay("p2", "not json");
        activity.pay("p3", "{\"price\":600}");
        activity.pay("p4", "{\"character\":{\"character_level\":\"high\"}}");
        assertEquals(answered, unityMessages().size());
    }

    @Test
    public void roleReportsTakeTheirKindAndEnterGameReachesThePresenceServer() throws Exception {
        launch();
        // The two arrays pair event codes with report kinds; for example, index 2 sends event 3
        // for role "k2" and expects exactly one "submitExtraData level_up" log for "k2", while the
        // unknown event 9 is expected to be reported as "create".
        String[] kinds = {"create", "enter_game", "level_up", "exit", "update", "create"};
        int[] events = {1, 2, 3, 4, 5, 9};
        for (int i = 0; i < events.length; i++) {
            activity.onLogReport("{\"event\":" + events[i] + ",\"character_id\":\"k" + i + "\"}");
            assertEquals(1, logsContaining(HKLogger.TAG, "submitExtraData " + kinds[i] + " {\"role_id\":\"k" + i).size());
        }

        activity.login("c1");
        // substring(1) drops ROLE's opening brace, so its fields follow "event":2, inside a single
        // object; the report comes after login and is expected to reach the server as
        // ENTER_SERVER.
        activity.onLogReport("{\"event\":2," + ROLE.substring(1));
        JSONObject enter = nextServerAction("ENTER_SERVER");
        assertNotNull(enter);
        assertEquals("Hero", enter.getJSONObject("data").getJSONObject("character").getString("role_name"));
    }

    @Test
    public void chatReportAddsReceiverOnlyWhenNotEmpty() throws Exception {
        // An empty receiver object is expected to be left out of the chat report, while a filled
        // one becomes a receiver carrying role_id; msg is reported as message.
        launch().submitChatData("{\"msg\":\"hi\",\"channel_id\":\"world\",\"receiver\":{}}");
        activity.submitChatData("{\"msg\":\"psst\",\"receiver\":" + ROLE + "}");

        List<String> chats = logsContaining(HKLogger.TAG, "submitChatData ");
        assertEquals(2, chats.size());
        assertFalse(chats.get(0).contains("receiver"));
        assertTrue(chats.get(0).contains("\"message\":\"hi\""));
        assertTrue(chats.get(1).contains("\"receiver\":{\"role_id\":\"r1\""));
    }

    @Test
    public void webPageLoadsGoesBackThenAnswersAndCloses() throws Exception {
        launch().OpenWebPage("https://example.com/a", "w1");
        // Robolectric records started activities without launching them, so WebActivity is built
        // by hand from the recorded intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, intent).setup();
        // The WebView is taken as the first child of the activity's content view.
        WebView webView = (WebView) ((ViewGroup) web.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/a", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // Returning true and loading the new URL shows that links stay in the same WebView.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/b"));
        assertEquals("https://example.com/b", shadowOf(webView).getLastLoadedUrl());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(webView).setCanGoBack(true);
        // Back with history goes back one page and keeps the activity open.
        web.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.get().isFinishing());

        shadowOf(webView).setCanGoBack(false);

        // Back without history is expected to answer Unity with call_tp 5 and the page's calling
        // id, then finish the activity.
        web.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        JSONObject closed = lastUnityMessage();
        assertEquals(5, closed.getInt("call_tp"));
        assertEquals("w1", closed.getString("calling_id"));
        assertTrue(web.get().isFinishing());
    }

    @Test
    public void localConfigTakesOnlyTheSdkObject() throws Exception {
        launch();
        writeBootConfig("{\"sdk\":{\"debug\":true}}");
        activity.readLocalConfig();
        assertTrue(HKConfig.get().isDebug());

        // A config without an "sdk" object, and then a missing file, must both leave the earlier
        // debug setting in place.
        writeBootConfig("{\"other\":{\"debug\":false}}");
        activity.readLocalConfig();
        new File(activity.getExternalFilesDir(null), "MyBootConfig.json").delete();
        activity.readLocalConfig();
        assertTrue(HKConfig.get().isDebug());

        writeBootConfig("{\"sdk\":{\"debug\":false}}");
        activity.readLocalConfig();
        assertFalse(HKConfig.get().isDebug());
    }

    @Test
    public void privacyAndAgreementDialogsShow() throws Exception {
        launch().showPrivacyDialog();
        // The dialogs are expected to appear only after the main looper runs, so it is idled
        // before the latest dialog is read.
        ShadowLooper.idleMainLooper();
        assertEquals("隐私政策", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        activity.showUserAgreementDialog();
        ShadowLooper.idleMainLooper();
        assertEquals("用户协议", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void backgroundDisconnectsAndForegroundSignsInAgain() throws Exception {
        launch().login("c1");
        assertNotNull(nextServerAction("LOGIN"));

        // Stopping is expected to close the presence socket, which the server records as "closed";
        // coming back to the foreground sends LOGIN again.
        controller.pause().stop();
        assertNotNull(nextServerAction("closed"));
        controller.restart().start().resume();
        assertNotNull(nextServerAction("LOGIN"));
    }

    @Test
    public void nativeLogKeepsTheNewestFilesAndAddsOnePerRun() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "logs/native_log");
        dir.mkdirs();
        // Four earlier logs with ordered timestamps; after one launch only three files are
        // expected, namely the two newest earlier ones plus the file for this run, so the two
        // oldest are dropped.
        for (String name : new String[]{"2020-01-01-00-00-01", "2020-01-01-00-00-02", "2020-01-01-00-00-03", "2020-01-01-00-00-04"}) {
            new File(dir, "Native-" + name + ".txt").createNewFile();
        }
        launch();

        List<String> files = Arrays.asList(dir.list());
        assertEquals(3, files.size());
        assertTrue(files.containsAll(Arrays.asList("Native-2020-01-01-00-00-04.txt", "Native-2020-01-01-00-00-03.txt")));
    }
}
