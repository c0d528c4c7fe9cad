// Stand-in for the Unity player (com.unity3d.player): no Unity runtime; the messages sent to it are kept for tests.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** One message sent to a Unity GameObject. */
    public static final class Message {
        public final String gameObject;
        public final String methodName;
        public final String message;

        Message(String gameObject, String methodName, String message) {
            this.gameObject = gameObject;
            this.methodName = methodName;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + methodName + "(" + message + ")";
        }
    }

    /** Every message sent, in order (read by tests). */
    public static final List<Message> messages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        messages.add(new Message(gameObject, methodName, message));
    }
}
