// Stand-in for ExoPlayer (com.google.android.exoplayer2): the item a player is given to play; nothing is played, so its URI is not kept.
package com.google.android.exoplayer2;

public final class MediaItem {
    private MediaItem() {
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem();
    }
}
