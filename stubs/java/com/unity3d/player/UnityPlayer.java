// Stand-in for Unity's player (Unity can't be had): a plain view; each message sent to the game
// is logged under the tag Unity as "gameObject.method message".
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {
    public static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
    }

    public void resume() {
    }

    /**
     * Unity delivers this message to the named GameObject's method; this stub only logs it.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + " " + message);
    }
}
