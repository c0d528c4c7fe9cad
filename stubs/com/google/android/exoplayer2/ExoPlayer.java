// Stand-in for ExoPlayer (com.google.android.exoplayer2): a renderer that plays nothing; prepared it reports STATE_READY, played it reports STATE_ENDED, each through main-looper posts to its listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable becomeReady = this::onPrepared;
    private final Runnable reachEnd = this::onPlayedToEnd;
    private MediaItem mediaItem;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    private float volume = 1f;

    private ExoPlayer() {
    }

    public static final class Builder {
        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context cannot be null.");
            }
        }

        public ExoPlayer build() {
            return new ExoPlayer();
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setMediaItem(MediaItem mediaItem) {
        if (released) {
            return;
        }
        this.mediaItem = mediaItem;
        handler.removeCallbacks(reachEnd);
        if (playbackState != STATE_IDLE) {
            // Already prepared: the new item becomes ready in its turn.
            handler.removeCallbacks(becomeReady);
            handler.post(becomeReady);
        }
    }

    public void prepare() {
        if (released || playbackState != STATE_IDLE) {
            return;
        }
        handler.removeCallbacks(becomeReady);
        handler.post(becomeReady);
    }

    public void play() {
        if (released) {
            return;
        }
        playWhenReady = true;
        if (playbackState == STATE_READY) {
            handler.removeCallbacks(reachEnd);
            handler.post(reachEnd);
        }
    }

    public void pause() {
        playWhenReady = false;
        handler.removeCallbacks(reachEnd);
    }

    public void release() {
        released = true;
        playWhenReady = false;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        playbackState = STATE_IDLE;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    /**
     * Listeners never see STATE_BUFFERING here, because the state goes straight to READY or ENDED,
     * while ExoPlayer reports BUFFERING on the way to READY.
     */
    private void onPrepared() {
        // Nothing is rendered: with no item there is nothing to play and playback is over at once.
        setPlaybackState(mediaItem == null ? STATE_ENDED : STATE_READY);
        if (playbackState == STATE_READY && playWhenReady) {
            handler.post(reachEnd);
        }
    }

    private void onPlayedToEnd() {
        if (playWhenReady && playbackState == STATE_READY) {
            setPlaybackState(STATE_ENDED);
        }
    }

    private void setPlaybackState(int state) {
        if (released || state == playbackState) {
            return;
        }
        playbackState = state;
        for (Listener listener : listeners) {
            listener.onPlaybackStateChanged(state);
        }
    }
}
