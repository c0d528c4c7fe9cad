// Stand-in for ExoPlayer (com.google.android.exoplayer2): the player's playback states and the listener that hears them change.
package com.google.android.exoplayer2;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface Listener {
        default void onPlaybackStateChanged(int playbackState) {
        }
    }
}
