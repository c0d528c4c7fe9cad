// Stand-in for ExoPlayer (com.google.android.exoplayer2): the item a player is given to play, named by its URI.
package com.google.android.exoplayer2;

public final class MediaItem {
    private final String uri;

    private MediaItem(String uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(uri);
    }
}
