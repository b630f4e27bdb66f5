/*
 * Checks the SDK core that login rests on: the session singleton, the encrypted user history, the
 * presence-server protocol and HKUser's JSON rules. Sign-in tests go through launch() and
 * GameActivity; the history tests open a LoginUserDao on their own file; the HKUser tests parse
 * JSON directly. The mock server and the cleared statics come from GameTestBase.
 */
package com.hk.mibenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.hk.sdk.common.utils.CacheUtils;
import com.quatazo.sdk.core.dao.HKDaoManager;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.login.dao.LoginUserDao;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The SDK core behind sign-in, and the rules it rests on. */
public class SdkCoreTest extends GameTestBase {
    @Test
    public void signInStoresTheUserEncryptedInTheHistory() throws Exception {
        launch().login("c1");
        UserManager session = UserManager.getInstance();
        String name = session.getUserName();
        // The raw table must hold password and token differently from the session's values, while
        // the DAO below returns them unchanged, showing they are transformed on write and restored
        // on read.
        File file = new File(activity.getExternalFilesDir("hkhy"), "hkhy_user.cache");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("select password, token from user_history where username = ?", new String[]{name})) {
            assertTrue(row.moveToFirst());
            assertNotEquals(session.getVisitorUser().getPassword(), row.getString(0));
            assertNotEquals(session.getToken(), row.getString(1));
            assertFalse(row.getString(1).isEmpty());
        }
        HKUser stored = HKDaoManager.getInstance().getLoginUserDao().findUser(name);
        assertEquals(session.getVisitorUser().getPassword(), stored.getPassword());
        assertEquals(session.getToken(), stored.getToken());
    }

    @Test
    public void sessionFollowsSignInAndDeletingTheUserClearsItsNames() throws Exception {
        launch().login("c1");
        UserManager session = UserManager.getInstance();
        String name = session.getUserName();
        assertTrue(session.isLogin());
        assertEquals(name, session.getCacheUserName());
        assertTrue(session.hasHistoryAccount());

        // Deleting the signed-in user is expected to clear both the cached and the one-key user
        // names, end the session and leave no history.
        session.saveOneKeyLoginUserName(name);
        session.deleteUser(name);
        assertEquals("", session.getCacheUserName());
        assertEquals("", session.getOneKeyLoginUserName());
        assertFalse(session.isLogin());
        assertFalse(session.hasHistoryAccount());
    }

    @Test
    public void autoLoginFollowsTheStatusThenTheLastUserName() throws Exception {
        launch();
        UserManager session = UserManager.getInstance();
        // Forcing the static status to 0 makes isAutoLogin depend on the cached last user name;
        // logout is expected to clear that name and setUser to set it again.
        setStatic(UserManager.class, "mLoginStatus", 0);
        assertFalse(session.isAutoLogin());
        CacheUtils.putString("hkLastUser", "someone");
        assertTrue(session.isAutoLogin());
        session.logout();
        assertFalse(session.isAutoLogin());
        session.setUser(new HKUser());
        assertTrue(session.isAutoLogin());
    }

    @Test
    public void presenceServerHearsLoginLogoutAndKicksTheUser() throws Exception {
        // A known ANDROID_ID lets nextServerAction find the LOGIN message by its device value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        launch().login("c1");
        JSONObject login = nextServerAction("device-1");
        assertEquals("LOGIN", login.getString("action"));
        assertEquals("device-1", login.getJSONObject("data").getJSONObject("device").getString("android_id"));
        // The connect URL is expected to carry a sign parameter but not the app secret itself.
        assertTrue(serverPath.contains("sign=") && !serverPath.contains("app_secret"));

        activity.logout();
        assertNotNull(nextServerAction("LOGOUT"));

        activity.login("c2");
        assertNotNull(nextServerAction("LOGIN"));
        // The kick arrives on an okhttp thread and is handled on the main looper, so the test
        // waits on the main looper until the session ends.
        serverSocket.send("{\"action\":\"KICK\"}");
        awaitOnMain(() -> !UserManager.getInstance().isLogin());
        JSONObject kicked = lastUnityMessage();
        assertEquals(2, kicked.getInt("call_tp"));
        assertTrue(kicked.getBoolean("internal") && kicked.getBoolean("suc"));
        assertFalse(activity.isLogin());
    }

    @Test
    public void historyUpdatesByNameListsNewestFirstAndCountsRows() {
        LoginUserDao dao = newDao();
        assertFalse(dao.hasUser());
        assertTrue(dao.addUser(user("a", 1, 100, "t1")));
        assertTrue(dao.addUser(user("b", 2, 200, "t2")));
        // A second add for "a" replaces its row, so two rows remain, listed newest first: a at
        // time 300 with token t3, then b at time 200.
        assertTrue(dao.addUser(user("a", 1, 300, "t3")));
        assertTrue(dao.hasUser());

        List<HKUser> users = dao.getAllUser();
        assertEquals(2, users.size());
        assertEquals("a", users.get(0).getUserName());
        assertEquals("t3", users.get(0).getToken());
        assertEquals("b", users.get(1).getUserName());

        assertTrue(dao.deleteUser("a"));
        assertTrue(dao.deleteUser("b"));
        // Deleting a name that has no row returns false.
        assertFalse(dao.deleteUser("b"));
        assertFalse(dao.hasUser());
    }

    @Test
    public void historyListRollsBackWhenOneAddFails() {
        LoginUserDao dao = newDao();
        // The trigger aborts any insert of the name "bad", so the list add fails and must also
        // undo the insert of "c" that came before it.
        dao.getWritableDatabase().execSQL("create trigger no_bad before insert on user_history when new.username = 'bad' "
                + "begin select raise(abort, 'refused'); end");
        assertFalse(dao.addUserList(Arrays.asList(user("c", 3, 100, "t"), user("bad", 4, 100, "t"))));
        assertNull(dao.findUser("c"));
        assertTrue(dao.addUserList(Arrays.asList(user("c", 3, 100, "t"))));
        assertNotNull(dao.findUser("c"));
    }

    @Test
    public void userRecordKeepsWhatTheServerLeavesOut() throws Exception {
        HKUser user = new HKUser("name", "pw");
        user.setPlayType("minor_playable");
        user.setTimestamp(5);
        // A partial object is expected to leave the password, play type and timestamp alone, mask
        // the phone to 138****5678 as the account name, and mark the user old because it has no
        // event_type.
        user.handJavaObject(new JSONObject("{\"user_id\":7,\"phone\":\"13812345678\"}"));
        assertEquals(7, user.getUserId());
        assertEquals("pw", user.getPassword());
        assertEquals("minor_playable", user.getPlayType());
        assertEquals(5, user.getTimestamp());
        assertEquals("138****5678", user.getAccName());
        assertTrue(user.isOld());

        // REGISTER as event_type marks the user new, and a username takes over as the account
        // name.
        user.handJavaObject(new JSONObject("{\"password\":\"new\",\"play_type\":\"minor_unplayable\",\"timestamp\":9,"
                + "\"event_type\":\"REGISTER\",\"username\":\"other\"}"));
        assertEquals("new", user.getPassword());
        assertEquals("minor_unplayable", user.getPlayType());
        assertEquals(9, user.getTimestamp());
        assertFalse(user.isOld());
        assertEquals("other", user.getAccName());
    }

    @Test
    public void userRecordRules() throws Exception {
        // adb 1 with a name but no id_number needs real-name entry; fab 1 without uc hides the
        // fab; status 1 forbids login.
        HKUser user = new HKUser().handJavaObject(new JSONObject("{\"adb\":1,\"id_name\":\"Li\",\"fab\":1,\"status\":1}"));
        assertTrue(user.needRealName());
        assertFalse(user.isAntiAddictionState());
        assertFalse(user.isShowFab());
        assertTrue(user.isForbidLogin());
        assertTrue(user.isHKUser());

        // With an id number the real-name need ends; minor_unplayable turns on anti-addiction and
        // blocks play; a uc address lets fab show; no status allows login.
        user.handJavaObject(new JSONObject("{\"adb\":1,\"id_name\":\"Li\",\"id_number\":\"1\",\"play_type\":\"minor_unplayable\","
                + "\"fab\":1,\"uc\":\"https://example.com\"}"));
        assertFalse(user.needRealName());
        assertTrue(user.isAntiAddictionState());
        assertFalse(user.canPlay());
        assertTrue(user.isShowFab());
        assertFalse(user.isForbidLogin());

        // adb 0 is expected to end both real-name entry and the anti-addiction state, and
        // minor_playable allows play.
        user.handJavaObject(new JSONObject("{\"adb\":0,\"play_type\":\"minor_playable\"}"));
        assertFalse(user.needRealName());
        assertFalse(user.isAntiAddictionState());
        assertTrue(user.canPlay());
    }

    private static LoginUserDao newDao() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "history.db");
        return new LoginUserDao(RuntimeEnvironment.getApplication(), file.getPath());
    }

    /**
     * Each name gets its own password, "pw-" plus the name, so rows can be told apart.
     */
    private static HKUser user(String name, long userId, long time, String token) {
        HKUser user = new HKUser(name, "pw-" + name);
        user.setUserId(userId);
        user.setTime(time);
        user.setToken(token);
        return user;
    }
}
