/*
 * Relays the SDK callback events (WonderActivity$1) to Unity: each message goes to one GameObject,
 * with the method named after the event and the payload as its argument (never null).
 */
package com.mellador;

import com.unity3d.player.UnityPlayer;

public class JavaCallUnity {
    /** The receiving GameObject: the Unity scene must have a GameObject by this name. */
    public static final String GAME_OBJECT = "SDKManager";

    public static void SendMsgToUnity(String method, String msg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, msg == null ? "" : msg);
    }
}
