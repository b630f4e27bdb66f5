/*
 * Each test first clears GameActivity's, JsonJava's and LogcatHelper's statics through reflection,
 * ensures the shared MockWebServer is running, empties its queue and logs the session out.
 * launch() then writes the boot config and starts the activity, and the @After step destroys it if
 * the test left it alive. Unity's answers are recovered from Robolectric's log for the UnityPlayer
 * tag, so the helpers parse log text. The server runs on okhttp threads and hands what it receives
 * to the test thread through SERVER_RECEIVED, which nextServerAction polls with a timeout.
 */
package com.hk.mibenia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.hk.sdk.HKUnionSDK;
import com.quatazo.sdk.core.manager.UserManager;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts GameActivity as the program does, with the presence server played by one MockWebServer
 * (the SDK core keeps one socket for the whole run), and resets the static state that GameActivity,
 * JsonJava, LogcatHelper and the session keep.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /** What the presence server received: each text, and the action "closed" when a client closes. */
    protected static final BlockingQueue<String> SERVER_RECEIVED = new LinkedBlockingQueue<>();
    /**
     * Set when a client socket opens, so tests such as the kick test can send to the SDK; volatile
     * because it is written on a server thread.
     */
    protected static volatile WebSocket serverSocket;
    /**
     * Path and query of the latest upgrade request, used to check the parameters the SDK sends.
     */
    protected static volatile String serverPath;
    /**
     * Started once and kept for later tests, because the SDK core keeps one socket for the whole
     * run.
     */
    private static MockWebServer server;

    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    @Before
    public void resetState() throws Exception {
        // Without this reset, a new activity would find the static state of a previous test's
        // activity.
        setStatic(GameActivity.class, "currentActivity", null);
        setStatic(JsonJava.class, "sdk_object_ok", false);
        ((List<?>) getStatic(JsonJava.class, "send_list")).clear();
        setStatic(LogcatHelper.class, "INSTANCE", null);
        startServer();
        SERVER_RECEIVED.clear();
        // The session singleton outlives each activity, so it is signed out here and every test
        // starts signed out.
        UserManager.getInstance().logout();
        HKUnionSDK.getInstance().setLogoutListener(null);
    }

    @After
    public void finishActivity() {
        // Skipped when the test already destroyed its activity itself.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Starts GameActivity with MyBootConfig.json pointing the presence socket at the server. */
    protected GameActivity launch() throws IOException {
        // The host ends in "/ws?", so whatever the SDK appends falls into the query string that
        // serverPath records.
        writeBootConfig("{\"sdk\":{\"ws_host\":\"ws://" + server.getHostName() + ":" + server.getPort() + "/ws?\"}}");
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        // Config is read again after setup so the file just written takes effect, and
        // SetSDKObjectOk releases held answers and sends "ok".
        activity.readLocalConfig();
        activity.SetSDKObjectOk(true);
        return activity;
    }

    protected static void writeBootConfig(String content) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "MyBootConfig.json");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
        }
    }

    /** The messages that reached Unity's SDKObject.OnSDKCallback, in order. */
    protected static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            // Each answer is logged as "SDKObject.OnSDKCallback " followed by its payload; for
            // example, "SDKObject.OnSDKCallback ok" becomes "ok".
            messages.add(item.msg.substring("SDKObject.OnSDKCallback ".length()));
        }
        return messages;
    }

    protected static JSONObject lastUnityMessage() throws Exception {
        List<String> messages = unityMessages();
        // Throws if no message has reached Unity yet, because the index becomes -1.
        return new JSONObject(messages.get(messages.size() - 1));
    }

    protected static List<String> logsContaining(String tag, String text) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    protected static void awaitOnMain(Supplier<Boolean> condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Idling the main looper lets work posted from other threads, such as a server kick, run;
        // when the five seconds pass the loop just ends without failing, and the caller's asserts
        // decide.
        while (!condition.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The next message that the presence server got with this quoted word (an action or a value), or null. */
    protected static JSONObject nextServerAction(String word) throws Exception {
        String text;
        // Polling consumes texts, so messages skipped while searching are gone for later calls;
        // the search ends with null after five silent seconds.
        while ((text = SERVER_RECEIVED.poll(5, TimeUnit.SECONDS)) != null) {
            // Matching the word with its quotes finds "LOGIN" as a whole JSON string, but not
            // inside a longer value.
            if (text.contains("\"" + word + "\"")) {
                return new JSONObject(text);
            }
        }
        return null;
    }

    private static synchronized void startServer() throws IOException {
        // Later tests reuse the running server, since this method runs before every test.
        if (server != null) {
            return;
        }
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                serverPath = request.getPath();
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        serverSocket = webSocket;
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        SERVER_RECEIVED.add(text);
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        // A made-up "closed" action marks the client's close in the queue before
                        // the close is answered.
                        SERVER_RECEIVED.add("{\"action\":\"closed\"}");
                        webSocket.close(code, reason);
                    }
                });
            }
        });
        server.start();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected static Object getStatic(Class<?> type, String name) throws Exception {
        return field(type, name).get(null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }
}
