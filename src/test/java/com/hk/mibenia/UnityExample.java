/*
 * Plays one Unity session against GameActivity in order (login, pay, role report, chat, web page,
 * logout, exit) and prints every message logged for the UnityPlayer tag without asserting
 * anything. It does not extend GameTestBase, so no mock server is started and no statics are
 * reset.
 */
package com.hk.mibenia;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: launches GameActivity under Robolectric and plays Unity's part, printing
 * each message that reaches Unity's SDKObject. Run it with: mvn -B test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void playUnity() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The SDK object is marked ready before any call, so no answer is held back.
        game.SetSDKObjectOk(true);
        game.login("login-1");
        game.pay("pay-1", "{\"price\":600,\"product_id\":\"gem_60\",\"product_name\":\"60 gems\","
                + "\"character\":{\"character_id\":\"r1\",\"character_name\":\"Hero\",\"character_level\":12}}");
        game.onLogReport("{\"event\":2,\"character_id\":\"r1\",\"character_name\":\"Hero\",\"character_level\":12}");
        game.submitChatData("{\"msg\":\"hello\",\"channel_id\":\"world\",\"channel_name\":\"World\"}");
        game.OpenWebPage("https://example.com/", "web-1");
        // The web page activity is built from the recorded intent, and Back with no history
        // answers "web-1" and closes it.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.logout();
        game.exit("exit-1");

        // The lines print in the order the answers reached Unity, each with its
        // "SDKObject.OnSDKCallback" prefix.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("Unity <- " + item.msg);
        }
    }
}
