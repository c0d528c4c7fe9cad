/*
 * Relays the SDK callback events (WonderActivity$1) to Unity: each message goes to one GameObject,
 * with the method named after the event and the payload as its argument (never null).
 */
package com.mellador;

import com.unity3d.player.UnityPlayer;

public class JavaCallUnity {
    /**
     * The receiving GameObject. No file of this project names it (the Unity scene is not part of
     * it), so this is a plain name of our choosing; the Unity side must have a GameObject by it.
     */
    public static final String GAME_OBJECT = "SDKManager";

    public static void SendMsgToUnity(String method, String msg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, msg == null ? "" : msg);
    }
}
