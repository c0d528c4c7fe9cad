// Stand-in for the Unity player (com.unity3d.player): a plain Activity with no player in it; its lifecycle methods are Activity's own, not final.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
