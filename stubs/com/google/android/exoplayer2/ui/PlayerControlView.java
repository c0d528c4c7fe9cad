// Stand-in for ExoPlayer (com.google.android.exoplayer2): the playback controls' view, a plain FrameLayout holding its player.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerControlView extends FrameLayout {
    private Player player;

    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }
}
